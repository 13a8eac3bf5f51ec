/*
 * Runs the wind shapefile export on tiny grids and reads the .shp and .dbf bytes back by hand. The
 * second test starts a separate JVM whose working folder supplies its own
 * META-INF/COAMPS.properties ahead of the class path.
 */
package it.geosolutions.utils.coamps.utils;

import static org.junit.Assert.assertEquals;

import it.geosolutions.utils.coamps.CoampsTestData;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shapefile export of <code>COMAPSWind2SHP</code>, set up by the test
 * resource <code>META-INF/COAMPS.properties</code>.
 */
public class COMAPSWind2SHPTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesWindAndAirTemperaturePoints() throws IOException {
        File dir = new File("target/wind");
        dir.mkdirs();
        // nest 1: 2x2 cells from 10E 40N, one degree apart
        CoampsTestData.writeInfoFile(dir, new double[][] { { 2, 2, 40, 10, 42, 12 } });
        CoampsTestData.writeArchive(dir, new String[] {
                CoampsTestData.entryName("uuwind", 1, 2, 2, "00130000"),
                CoampsTestData.entryName("vvwind", 1, 2, 2, "00130000"),
                CoampsTestData.entryName("airtmp", 1, 2, 2, "00130000") },
                new float[][] { { 3, 3, 3, 3 }, { 4, 4, 4, 4 }, { 280, 281, 282, 283 } });

        COMAPSWind2SHP.main(new String[0]);

        ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "wind.shp").toPath()));
        // A 100-byte header plus one 28-byte point record per cell: an 8-byte record header, a
        // 4-byte shape type and two doubles.
        assertEquals(100 + 4 * 28, shp.capacity());
        shp.order(ByteOrder.LITTLE_ENDIAN);
        // Last record, x after 12 bytes: column 1 is one degree east of 10E, and y at +20 is 41N.
        assertEquals(11.0, shp.getDouble(100 + 3 * 28 + 12), 1e-9);
        assertEquals(41.0, shp.getDouble(100 + 3 * 28 + 20), 1e-9);

        ByteBuffer dbf = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "wind.dbf").toPath()));
        dbf.order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(4, dbf.getInt(4));
        int recordLength = dbf.getShort(10);
        // Record 3 starts after the header and three records. Trimming drops the leading flag byte
        // before splitting on spaces.
        String[] last = new String(dbf.array(), dbf.getShort(8) + 3 * recordLength, recordLength,
                "US-ASCII").trim().split(" +");
        // u = 3 and v = 4 give 5 m/s, and 5 * 3600 / 1852 ≈ 9.72 knots. 216.87 is 180 plus
        // atan(3/4) ≈ 36.87 degrees.
        assertEquals(9.72, Double.parseDouble(last[0]), 0.005);   // knots
        assertEquals(216.87, Double.parseDouble(last[1]), 0.005); // degrees
        assertEquals(283.0, Double.parseDouble(last[2]), 1e-9);
        assertEquals("13", last[3]);
    }

    @Test
    public void writesTheFirstNestFromTheInfoFileNameAloneInItsFolder() throws Exception {
        File dir = folder.getRoot();
        CoampsTestData.writeInfoFile(dir, new double[][] { { 1, 1, 40, 10, 41, 11 }, { 2, 2, 44, 10, 46, 12 } });
        CoampsTestData.writeArchive(dir, new String[] {
                CoampsTestData.entryName("uuwind", 1, 1, 1, "00130000"),
                CoampsTestData.entryName("vvwind", 1, 1, 1, "00130000"),
                CoampsTestData.entryName("airtmp", 1, 1, 1, "00130000") },
                new float[][] { { 3 }, { 4 }, { 280 } });
        // Files.write makes no parent folders. With dir first on the child's class path, this file
        // is found before the test resource.
        new File(dir, "META-INF").mkdir();
        Files.write(new File(dir, "META-INF/COAMPS.properties").toPath(), // no gridId
                ("infofld=" + CoampsTestData.INFO_FILE + "\nshapefile=wind.shp\n").getBytes("US-ASCII"));

        assertEquals(0, CoampsTestData.run(dir, COMAPSWind2SHP.class, new String[0]));
        // A single 28-byte record means only the 1x1 first nest was written.
        assertEquals(100 + 28, new File(dir, "wind.shp").length());
    }
}
