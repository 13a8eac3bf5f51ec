/*
 * Stand-in for GeoTools 2.x's org.geotools.data.FeatureStore, which no registry serves here.
 */
package org.geotools.data;

/**
 * <p>
 *   A <code>FeatureSource</code> that can be written to.
 * </p>
 */
public interface FeatureStore extends FeatureSource {

    /**
     * @return the transaction that the store's changes are made in
     */
    Transaction getTransaction();
}
