/*
 * Stand-in for GeoTools 2.x's org.geotools.feature.FeatureType, which no registry serves here.
 */
package org.geotools.feature;

/**
 * <p>
 *   The attribute types of a feature, and which of them is the default geometry.
 * </p>
 */
public class FeatureType {

    private final DefaultAttributeType[] types;
    private final int defaultGeometry;

    FeatureType(DefaultAttributeType[] types, int defaultGeometry) {
        this.types = types;
        this.defaultGeometry = defaultGeometry;
    }

    public int getAttributeCount() {
        return types.length;
    }

    public DefaultAttributeType getAttributeType(int position) {
        return types[position];
    }

    /**
     * @return the position of the default geometry
     */
    public int getGeometryPosition() {
        return defaultGeometry;
    }
}
