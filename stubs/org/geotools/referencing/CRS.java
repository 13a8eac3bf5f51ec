/*
 * Stand-in for GeoTools 2.x's org.geotools.referencing.CRS, which no registry serves here.
 * Only decode(String), handing on to Proj4J.
 */
package org.geotools.referencing;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.Proj4jException;
import org.locationtech.proj4j.UnknownAuthorityCodeException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * <p>
 *   Coordinate reference systems by authority code.
 * </p>
 */
public final class CRS {

    private CRS() {
    }

    /**
     * @param code an authority code such as "EPSG:4326"
     * @return the coordinate reference system of that code
     * @throws NoSuchAuthorityCodeException if the code is not known
     * @throws FactoryException if the system can't be created
     */
    public static CoordinateReferenceSystem decode(String code)
            throws NoSuchAuthorityCodeException, FactoryException {
        final org.locationtech.proj4j.CoordinateReferenceSystem crs;
        try {
            crs = new CRSFactory().createFromName(code);
        } catch (UnknownAuthorityCodeException e) {
            throw new NoSuchAuthorityCodeException(e.getMessage());
        } catch (IllegalStateException e) { // an authority that Proj4J has no file for
            throw new NoSuchAuthorityCodeException(code);
        } catch (Proj4jException e) {
            throw new FactoryException(e.getMessage());
        }
        return new CoordinateReferenceSystem() {
            public String toString() {
                return crs.getName() + " (" + crs.getParameterString() + ")";
            }
        };
    }
}
