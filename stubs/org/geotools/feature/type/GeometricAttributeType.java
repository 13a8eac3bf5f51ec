/*
 * Stand-in for GeoTools 2.x's org.geotools.feature.type.GeometricAttributeType, which no registry serves here.
 */
package org.geotools.feature.type;

import org.geotools.feature.DefaultAttributeType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * <p>
 *   A geometry attribute (JTS geometry values).
 * </p>
 */
public class GeometricAttributeType extends DefaultAttributeType {

    public GeometricAttributeType(String name, Class type, boolean nillable, Object defaultValue,
            CoordinateReferenceSystem crs, Object filter) {
        super(name, type);
    }
}
