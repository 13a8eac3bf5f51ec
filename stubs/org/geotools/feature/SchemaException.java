/*
 * Stand-in for GeoTools 2.x's org.geotools.feature.SchemaException, which no registry serves here.
 */
package org.geotools.feature;

/**
 * <p>
 *   Thrown when a feature type can't be built.
 * </p>
 */
public class SchemaException extends Exception {

    public SchemaException(String message) {
        super(message);
    }
}
