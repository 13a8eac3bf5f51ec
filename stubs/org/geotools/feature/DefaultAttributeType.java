/*
 * Stand-in for GeoTools 2.x's org.geotools.feature.DefaultAttributeType, which no registry serves here:
 * the part that the attribute types below share, a name and a class.
 */
package org.geotools.feature;

/**
 * <p>
 *   An attribute of a feature type: its name and the class of its values.
 * </p>
 */
public class DefaultAttributeType {

    private final String name;
    private final Class type;

    protected DefaultAttributeType(String name, Class type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }
}
