/*
 * Stand-in for GeoTools 2.x's org.geotools.feature.type.NumericAttributeType, which no registry serves here.
 */
package org.geotools.feature.type;

import org.geotools.feature.DefaultAttributeType;

/**
 * <p>
 *   A numeric attribute (Double or Integer values).
 * </p>
 */
public class NumericAttributeType extends DefaultAttributeType {

    public NumericAttributeType(String name, Class type, boolean nillable, Object defaultValue,
            Object filter) {
        super(name, type);
    }
}
