/*
 * Stand-in for GeoTools 2.x's org.geotools.data.FeatureSource, which no registry serves here.
 */
package org.geotools.data;

/**
 * <p>
 *   A source of features of one type.
 * </p>
 */
public interface FeatureSource {
}
