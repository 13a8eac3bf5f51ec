/*
 * Stand-in for GeoTools 2.x's org.geotools.feature.FeatureTypeFactory, which no registry serves here.
 */
package org.geotools.feature;

import java.util.ArrayList;
import java.util.List;

import org.geotools.feature.type.GeometricAttributeType;

/**
 * <p>
 *   Builds a <code>FeatureType</code> from its attribute types, in the order they are added.
 * </p>
 */
public class FeatureTypeFactory {

    private final String name;
    private final List types = new ArrayList();
    private int defaultGeometry = -1;

    private FeatureTypeFactory(String name) {
        this.name = name;
    }

    public static FeatureTypeFactory newInstance(String name) {
        return new FeatureTypeFactory(name);
    }

    /**
     * Adds the geometry attribute and makes it the default geometry.
     */
    public void setDefaultGeometry(GeometricAttributeType geometry) {
        defaultGeometry = types.size();
        types.add(geometry);
    }

    public void addType(DefaultAttributeType type) {
        types.add(type);
    }

    /**
     * @return the feature type
     * @throws SchemaException if no default geometry was set
     */
    public FeatureType getFeatureType() throws SchemaException {
        // This stub throws here, while GeoTools builds feature types without a geometry.
        if (defaultGeometry < 0)
            throw new SchemaException("No default geometry in " + name);
        return new FeatureType(
                (DefaultAttributeType[]) types.toArray(new DefaultAttributeType[types.size()]),
                defaultGeometry);
    }
}
