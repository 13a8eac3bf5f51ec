/*
 * Stand-in for GeoTools 2.x's org.geotools.data.FeatureWriter, which no registry serves here.
 */
package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.Feature;

/**
 * <p>
 *   Appends features to a data store.
 * </p>
 */
public interface FeatureWriter {

    /**
     * @return a new empty feature, to be filled and then written
     */
    Feature next();

    /**
     * Keeps the feature that <code>next()</code> returned last.
     */
    void write();

    /**
     * Stores the written features.
     * 
     * @throws IOException
     */
    void close() throws IOException;
}
