/*
 * Stand-in for GeoAPI 2.x's org.opengis.referencing.crs.CoordinateReferenceSystem.
 */
package org.opengis.referencing.crs;

/**
 * <p>
 *   A coordinate reference system.
 * </p>
 */
public interface CoordinateReferenceSystem {
}
