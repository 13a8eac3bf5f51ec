/*
 * Stand-in for GeoTools 2.x's org.geotools.data.Transaction, which no registry serves here.
 */
package org.geotools.data;

/**
 * <p>
 *   A transaction over a data store.
 * </p>
 */
public interface Transaction {

    /**
     * Declares no IOException, unlike GeoTools, where commit throws it.
     */
    void commit();

    void close();
}
