/*
 * Stand-in for GeoTools 2.x's org.geotools.feature.IllegalAttributeException, which no registry serves here.
 */
package org.geotools.feature;

/**
 * <p>
 *   Thrown when a value does not fit the attribute it is set to.
 * </p>
 */
public class IllegalAttributeException extends Exception {

    public IllegalAttributeException(String message) {
        super(message);
    }
}
