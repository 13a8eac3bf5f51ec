/*
 * Stand-in for GeoTools 2.x's org.geotools.feature.Feature, which no registry serves here.
 */
package org.geotools.feature;

/**
 * <p>
 *   A feature: one value for each attribute of its type.
 * </p>
 */
public class Feature {

    private final FeatureType type;
    private final Object[] values;

    public Feature(FeatureType type) {
        this.type = type;
        this.values = new Object[type.getAttributeCount()];
    }

    /**
     * @param position the attribute's position in the feature type
     * @param value its value
     * @throws IllegalAttributeException if the value is not of the attribute's class
     */
    public void setAttribute(int position, Object value) throws IllegalAttributeException {
        Class expected = type.getAttributeType(position).getType();
        // Null always fails here; GeoTools accepts it for nillable attributes.
        if (!expected.isInstance(value))
            throw new IllegalAttributeException(value + " is not a " + expected.getName());
        values[position] = value;
    }

    public Object getAttribute(int position) {
        return values[position];
    }
}
