/*
 * Stand-in for GeoTools 2.x's org.geotools.data.shapefile.ShapefileDataStore, which no registry serves here.
 * Writes a real ESRI shapefile of Point features: the .shp, its .shx index and a dBase III .dbf.
 */
package org.geotools.data.shapefile;

import com.vividsolutions.jts.geom.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.geotools.data.FeatureSource;
import org.geotools.data.FeatureStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;

/**
 * <p>
 *   A <b>data store</b> over one shapefile of Point features. Its one type name
 *   is the base name of the .shp file; the features written are stored when
 *   the writer is closed (auto-commit).
 * </p>
 */
public class ShapefileDataStore {

    private static final int POINT = 1;
    private static final int RECORD_WORDS = 10;

    /** Auto-commit: the writer has already stored everything. */
    private static final Transaction AUTO_COMMIT = new Transaction() {
        public void commit() {
        }

        public void close() {
        }
    };

    private final File shpFile;
    private FeatureType schema;

    public ShapefileDataStore(URL url) {
        this.shpFile = new File(url.getFile());
    }

    public void createSchema(FeatureType type) {
        this.schema = type;
    }

    public String[] getTypeNames() {
        String name = shpFile.getName();
        return new String[] { name.substring(0, name.lastIndexOf('.')) };
    }

    public FeatureSource getFeatureSource(String typeName) {
        return new FeatureStore() {
            public Transaction getTransaction() {
                return AUTO_COMMIT;
            }
        };
    }

    /**
     * The transaction argument is ignored in this stub, as is the type name; the features go to
     * disk only when the writer is closed, whatever transaction is passed, unlike GeoTools, where
     * a non-auto-commit transaction holds the changes until commit.
     */
    public FeatureWriter getFeatureWriter(String typeName, Transaction transaction) {
        return new FeatureWriter() {
            private final List features = new ArrayList();
            private Feature current;

            public Feature next() {
                current = new Feature(schema);
                return current;
            }

            public void write() {
                features.add(current);
            }

            public void close() throws IOException {
                store(features);
            }
        };
    }

    /**
     * Writes the .shp, .shx and .dbf files of the given features.
     */
    private void store(List features) throws IOException {
        final int count = features.size();
        final int geometry = schema.getGeometryPosition();
        Point[] points = new Point[count];
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            points[i] = (Point) ((Feature) features.get(i)).getAttribute(geometry);
            minX = Math.min(minX, points[i].getX());
            minY = Math.min(minY, points[i].getY());
            maxX = Math.max(maxX, points[i].getX());
            maxY = Math.max(maxY, points[i].getY());
        }
        double[] bounds = count == 0 ? new double[4] : new double[] { minX, minY, maxX, maxY };

        ByteBuffer shp = mainHeader(100 + 28 * count, bounds);
        ByteBuffer shx = mainHeader(100 + 8 * count, bounds);
        for (int i = 0; i < count; i++) {
            shx.order(ByteOrder.BIG_ENDIAN).putInt((100 + 28 * i) / 2).putInt(RECORD_WORDS);
            shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(RECORD_WORDS);
            // Only Point records of shape type 1 are written here, unlike GeoTools, whose
            // shapefile store also writes line, polygon and multipoint shapes.
            shp.order(ByteOrder.LITTLE_ENDIAN).putInt(POINT).putDouble(points[i].getX())
                    .putDouble(points[i].getY());
        }
        String base = shpFile.getPath().substring(0, shpFile.getPath().lastIndexOf('.'));
        save(shpFile, shp);
        save(new File(base + ".shx"), shx);
        save(new File(base + ".dbf"), dbf(features, geometry));
    }

    /**
     * The 100 bytes header of a .shp or .shx file of Points.
     */
    private static ByteBuffer mainHeader(int length, double[] bounds) {
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
        buffer.putInt(length / 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(POINT);
        for (int i = 0; i < bounds.length; i++)
            buffer.putDouble(bounds[i]);
        buffer.position(100);
        return buffer;
    }

    /**
     * A dBase III table with a numeric field for each attribute but the geometry:
     * Integer values with no decimals, the others with 9.
     */
    private ByteBuffer dbf(List features, int geometry) throws IOException {
        final int attributes = schema.getAttributeCount();
        int[] lengths = new int[attributes];
        int[] decimals = new int[attributes];
        int fields = 0, recordLength = 1;
        for (int a = 0; a < attributes; a++) {
            if (a == geometry)
                continue;
            // Every attribute but the geometry becomes a numeric 'N' field in this stub, and a
            // value that is not a Number fails at the cast further down, unlike GeoTools, which
            // also writes character, date and logical dBase fields.
            boolean integer = schema.getAttributeType(a).getType() == Integer.class;
            lengths[a] = integer ? 11 : 19;
            decimals[a] = integer ? 0 : 9;
            recordLength += lengths[a];
            fields++;
        }
        int headerLength = 32 + 32 * fields + 1;
        ByteBuffer buffer = ByteBuffer.allocate(headerLength + recordLength * features.size() + 1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        Calendar today = Calendar.getInstance();
        buffer.put((byte) 3).put((byte) (today.get(Calendar.YEAR) - 1900))
                .put((byte) (today.get(Calendar.MONTH) + 1))
                .put((byte) today.get(Calendar.DAY_OF_MONTH));
        buffer.putInt(features.size()).putShort((short) headerLength)
                .putShort((short) recordLength).position(32);
        for (int a = 0; a < attributes; a++) {
            if (a == geometry)
                continue;
            String name = schema.getAttributeType(a).getName();
            int start = buffer.position();
            buffer.put(name.substring(0, Math.min(name.length(), 10)).getBytes("US-ASCII"));
            buffer.position(start + 11);
            buffer.put((byte) 'N').position(start + 16);
            buffer.put((byte) lengths[a]).put((byte) decimals[a]).position(start + 32);
        }
        buffer.put((byte) 0x0D);
        for (int i = 0; i < features.size(); i++) {
            Feature feature = (Feature) features.get(i);
            buffer.put((byte) ' ');
            for (int a = 0; a < attributes; a++) {
                if (a == geometry)
                    continue;
                Number value = (Number) feature.getAttribute(a);
                String text = decimals[a] == 0 ? String.valueOf(value.longValue())
                        : String.format(Locale.US, "%." + decimals[a] + "f", value);
                StringBuffer field = new StringBuffer();
                for (int pad = text.length(); pad < lengths[a]; pad++)
                    field.append(' ');
                buffer.put(field.append(text).toString().getBytes("US-ASCII"), 0, lengths[a]);
            }
        }
        buffer.put((byte) 0x1A);
        return buffer;
    }

    private static void save(File file, ByteBuffer buffer) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(buffer.array());
        } finally {
            out.close();
        }
    }
}
