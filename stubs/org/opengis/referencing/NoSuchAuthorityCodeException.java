/*
 * Stand-in for GeoAPI 2.x's org.opengis.referencing.NoSuchAuthorityCodeException.
 */
package org.opengis.referencing;

/**
 * <p>
 *   Thrown when an authority code is not known.
 * </p>
 */
public class NoSuchAuthorityCodeException extends FactoryException {

    public NoSuchAuthorityCodeException(String message) {
        super(message);
    }
}
