/*
 * Reads a COAMPS flat-file descriptor named in a properties resource, picks the u and v wind grids
 * and the air temperature grid for one forecast hour, and writes one point feature per grid cell
 * into a shapefile. Settings come from META-INF/COAMPS.properties, and any that are missing fall
 * back to fixed character positions in the descriptor's file name. The parsed list of FlatFileGrid
 * entries supplies the values, and the nest for gridId supplies the grid size and corner
 * coordinates. The schema is created before the feature writer is opened, and the writer is closed
 * before its transaction commits.
 */
package it.geosolutions.utils.coamps.utils;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import it.geosolutions.utils.coamps.data.FlatFileGrid;
import it.geosolutions.utils.coamps.io.FlatFileDescriptor;
import it.geosolutions.utils.coamps.io.FlatFileNest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import javax.units.ConversionException;
import javax.units.Converter;
import javax.units.NonSI;
import javax.units.UnitFormat;

import org.geotools.data.FeatureSource;
import org.geotools.data.FeatureStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;
import org.geotools.feature.FeatureTypeFactory;
import org.geotools.feature.IllegalAttributeException;
import org.geotools.feature.SchemaException;
import org.geotools.feature.type.GeometricAttributeType;
import org.geotools.feature.type.NumericAttributeType;
import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;

/**
 * This class converts a given COAMPS .fld file to a shapefile
 * 
 */
public class COMAPSWind2SHP {

    static {
        // Registers "kts" as an extra label for the knot unit so that the unit formatter can parse
        // and print it.
        UnitFormat.alias(NonSI.KNOT, "kts");
    }

    /** Unit of measure formatter */
    private final static UnitFormat uomFormat = UnitFormat.getStandardInstance();

    public static void main(String[] args) {
        /**
         * Create Objects needed for parsing
         */

        // TODO: Check Args

        COMAPSWind2SHP ff2s = new COMAPSWind2SHP();
        Properties props = new Properties();
        ClassLoader cl = ff2s.getClass().getClassLoader();
        URL url = cl.getResource("META-INF/COAMPS.properties");

        try {
            props.load(new BufferedInputStream(url.openStream()));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Backslashes become forward slashes so that one split point serves both path styles, e.g.
        // "D:\data\x.fld" gives directory "D:/data" and name "x.fld".
        String infoFile = props.getProperty("infofld").replaceAll("\\\\", "/");
        // A bare file name with no slash is resolved against the current directory.
        String infoPath = (infoFile.lastIndexOf("/") < 0) ? "." : infoFile.substring(0, infoFile
                .lastIndexOf("/"));// "D:\\gs-data\\coamps"
        String infoFileName = infoFile.substring(infoFile.lastIndexOf("/") + 1);
        /**
         * Fill the filter
         */
        String allParamNames = "all";
        String paramName = (props.getProperty("paramName") != null) ? props.getProperty("paramName")
                : "all"; // or
        // "airtmp"
        String levelType = (props.getProperty("levelType") != null) ? props.getProperty("levelType")
                : infoFileName.substring(7, 10); // "PRS"
        // Level bounds come from columns 11–17 and 18–24 of the file name, which must hold digits
        // or parseInt throws; the baseTime fallback further down needs a name of at least 47
        // characters.
        int minLevel = Integer.parseInt(infoFileName.substring(11, 17));
        int maxLevel = Integer.parseInt(infoFileName.substring(18, 24));
        // With no explicit level, the lowest level encoded in the file name is used.
        int level = (props.getProperty("level") != null) ? Integer.parseInt(props
                .getProperty("level")) : minLevel;
        // gridId counts from 1, which is why one is subtracted when the nest list is indexed.
        int gridId = (props.getProperty("gridId") != null) ? Integer.parseInt(props
                .getProperty("gridId")) : 1;
        String fluidType = (props.getProperty("fluidType") != null) ? props
                .getProperty("fluidType") : infoFileName.substring(26, 27);
        String timeGroup = (props.getProperty("baseTime") != null) ? props.getProperty("baseTime")
                : infoFileName.substring(37, 47);// "03073100_00"
        String forecastTime = (props.getProperty("fcstTime") != null) ? props
                .getProperty("fcstTime") : "all"; // or "0006"

        // Parse files Info
        FlatFileDescriptor coampsFile = null;
        File file = new File(infoFile);
        try {
            coampsFile = new FlatFileDescriptor(file);
            // Passing "all" for parameter names and forecast time makes the result hold every
            // parameter and hour for the chosen level type, level, grid, fluid type and base time;
            // the needed grids are selected later.
            List cube = coampsFile.parse(infoPath, allParamNames, levelType, level,
                    gridId, fluidType, timeGroup, "all");
            System.out.print(coampsFile.toString());
            System.out.println("\nCube size: " + cube.size());

            // The nest gives the grid dimensions and corner coordinates used to place each point.
            FlatFileNest nest = (FlatFileNest) coampsFile.getNests().get(gridId - 1);
            /**
             * Setting up the Shapefile DataStore using default GeoTools and JTS
             * parameters. The Shapefile will contain the following fields:
             * 
             * the_geom Point windmod Double winddir Double airtmp Double
             * fcst Integer
             */
            File f = new File(props.getProperty("shapefile", "D:\\Java\\Tomcat_5_0_9\\webapps\\geoserver\\data\\featureTypes\\wind\\prova.shp"));
            ShapefileDataStore store = new ShapefileDataStore(f.toURL());
            FeatureTypeFactory factory = FeatureTypeFactory.newInstance("COAMPS");
            try {
                // Points are tagged as EPSG:4326 longitude/latitude; if decoding fails, the
                // exception is printed and no default geometry is set.
                factory.setDefaultGeometry(new GeometricAttributeType("the_geom", Point.class,
                        true, null, CRS.decode("EPSG:4326"), null));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchAuthorityCodeException e) {
                e.printStackTrace();
            } catch (FactoryException e) {
                e.printStackTrace();
            }
            // Attributes are added in the order the loop writes them by index: 0 geometry, 1
            // windmod, 2 winddir, 3 airtmp, 4 fcst.
            factory.addType(new NumericAttributeType("windmod", Double.class, true, null, null));
            factory.addType(new NumericAttributeType("winddir", Double.class, true, null, null));
            factory.addType(new NumericAttributeType("airtmp", Double.class, true, null,
                    null));
            factory.addType(new NumericAttributeType("fcst", Integer.class, true, null,
                    null));
            FeatureType type = null;
            try {
                type = factory.getFeatureType();
            } catch (SchemaException ex2) {
                ex2.printStackTrace();
            }
            PrecisionModel precMod = new PrecisionModel(PrecisionModel.FLOATING);
            final GeometryFactory geomFactory = new GeometryFactory(precMod);

            // The schema must exist before a feature source or writer can be obtained for its type
            // name.
            store.createSchema(type);
            FeatureSource featSource = store.getFeatureSource(store.getTypeNames()[0]);
            FeatureStore featStore = (FeatureStore) featSource;
            Transaction trans = featStore.getTransaction();
            // The writer is bound to the store's transaction, so its features are persisted by the
            // commit after the loop.
            FeatureWriter fw = store.getFeatureWriter(store.getTypeNames()[0], trans);

            /**
             * create a sdf to build right key for map
             */
            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
            // Using GMT lets an hour offset from the epoch format as that same hour, with no local
            // zone shift.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            for (int tau = 13; tau < 14; tau++) {

                int width = nest.getGridWidth();
                int height = nest.getGridHeight();
                // Longitudes of 180 or more are moved into the −180..180 range, e.g. 350 becomes
                // −10.
                double swLon = (nest.getSwLon() < 180) ? nest.getSwLon() : nest.getSwLon() - 360;
                double swLat = nest.getSwLat();
                double neLon = (nest.getNeLon() < 180) ? nest.getNeLon() : nest.getNeLon() - 360;
                double neLat = nest.getNeLat();
                // Cell size is the span divided by the cell count, e.g. −10 to 10 over 80 columns
                // gives 0.25; the last column sits at neLon − dX.
                double dX = (neLon - swLon) / width;
                double dY = (neLat - swLat) / height;

                Converter converter = null;
                try {
                    // Converts wind speed from metres per second to knots.
                    converter = uomFormat.parseUnit("m/s").getConverterTo(NonSI.KNOT);
                } catch (ConversionException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                // For tau = 13 this sets 46,800,000 ms, which formats as "130000", so fcst is
                // "00130000" and must match the grids' forecast time strings exactly.
                calendar.setTimeInMillis(tau * 60 * 60 * 1000);
                String fcst = "00" + sdf.format(calendar.getTime());

                // get parameters
                FlatFileGrid vvwind = null, uuwind = null, airtmp = null;
                // Later matches overwrite earlier ones; a parameter with no match leaves its
                // variable null.
                for (Iterator c_iT = cube.iterator(); c_iT.hasNext();) {
                    FlatFileGrid elem = (FlatFileGrid) c_iT.next();
                    if (elem.getParamName().equals("vvwind") && elem.getForecastTime().equals(fcst))
                        vvwind = elem;
                    else if (elem.getParamName().equals("uuwind")
                            && elem.getForecastTime().equals(fcst))
                        uuwind = elem;
                    else if (elem.getParamName().equals("airtmp")
                            && elem.getForecastTime().equals(fcst))
                        airtmp = elem;
                }

                Feature feature = null;
                double maxAmplitude = 0, module = 0, direction = 0;

                // Data arrays are row-major, so cell (h, w) is at h*width + w, e.g. width 80, h =
                // 2, w = 5 gives index 165.
                for (int h = 0; h < height; h++) {
                    for (int w = 0; w < width; w++) {
                        try {
                            // Each call yields a new feature to fill, appended after the existing
                            // ones.
                            feature = fw.next();
                            feature.setAttribute(0, geomFactory.createPoint(new Coordinate(swLon
                                    + dX * w, swLat + dY * h)));
                            // Speed is the length of the (u, v) vector, e.g. u = 3, v = 4 gives 5
                            // m/s, about 9.72 knots.
                            module = converter.convert(Math.sqrt(Math.pow(vvwind.getData()[h
                                    * width + w], 2)
                                    + Math.pow(uuwind.getData()[h * width + w], 2)));
                            // atan2(u, v) is the heading measured from north towards east, and
                            // adding π turns it round; the result lies in (0, 360], e.g. u = 0, v
                            // = 1 gives 180.
                            direction = Math.toDegrees(Math.atan2(uuwind.getData()[h * width + w],
                                    vvwind.getData()[h * width + w])
                                    + Math.PI);
                            feature.setAttribute(1, new Double(module));
                            feature.setAttribute(2, new Double(direction));
                            feature.setAttribute(3, new Double(airtmp.getData()[h * width + w]));
                            feature.setAttribute(4, new Integer(tau));

                            if (module > maxAmplitude)
                                maxAmplitude = module;
                            // The filled feature is stored only when write is called.
                            fw.write();
                        } catch (IllegalAttributeException ex4) {
                            // An attribute error on one cell is printed and the loop moves on to
                            // the next cell.
                            ex4.printStackTrace();
                        }
                    } // loop columns
                } // loop rows
            } // loop tau

            // Closing the writer before commit ensures that every feature written is part of the
            // committed transaction.
            fw.close();
            trans.commit();
            trans.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
