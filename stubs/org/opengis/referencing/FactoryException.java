/*
 * Stand-in for GeoAPI 2.x's org.opengis.referencing.FactoryException (GeoAPI 3 moved it).
 */
package org.opengis.referencing;

/**
 * <p>
 *   Thrown when a factory can't create an object.
 * </p>
 */
public class FactoryException extends Exception {

    public FactoryException(String message) {
        super(message);
    }
}
