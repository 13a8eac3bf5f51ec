/*
 * Builds a two-nest data set in a fresh temporary folder before each test, then checks the ASCII
 * export, both in-process and in a separate JVM, and the descriptor's grid filtering directly.
 * Every test reads the info file and archive that writeDataSet leaves together in the folder root.
 */
package it.geosolutions.utils.coamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.geosolutions.utils.coamps.data.FlatFileGrid;
import it.geosolutions.utils.coamps.io.FlatFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ASCII export of <code>ParseCOMAPSForecasts</code> and the grid
 * selection of <code>FlatFileDescriptor</code> that it rests on.
 */
public class ParseCOMAPSForecastsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File info;

    @Before
    public void writeDataSet() throws IOException {
        File dir = folder.getRoot();
        // nest 1: 4x2 cells from 10E 40N; nest 2: 2x2 cells from 350E (10W) 44N
        info = CoampsTestData.writeInfoFile(dir, new double[][] {
                { 4, 2, 40, 10, 42, 14 }, { 2, 2, 44, 350, 46, 354 } });
        // grid(first, size) fills first, first+1, ..., so each value names its grid and cell; for
        // example, 207 is the last cell of the second grid.
        CoampsTestData.writeArchive(dir, new String[] {
                CoampsTestData.entryName("airtmp", 1, 4, 2, "00000000"),
                CoampsTestData.entryName("airtmp", 1, 4, 2, "00130000"),
                CoampsTestData.entryName("uuwind", 1, 4, 2, "00130000"),
                CoampsTestData.entryName("airtmp", 2, 2, 2, "00130000") },
                new float[][] { grid(100, 8), grid(200, 8), grid(300, 8), grid(400, 4) });
    }

    private static float[] grid(int first, int size) {
        float[] values = new float[size];
        for (int i = 0; i < size; i++)
            values[i] = first + i;
        return values;
    }

    @Test
    public void exportsEveryNestWithItsOwnCoordinates() throws IOException {
        File ascii = new File(folder.getRoot(), "out.txt");
        String[] args = { "-i", info.getPath(), "-a", ascii.getPath() };
        ParseCOMAPSForecasts.main(args);
        ParseCOMAPSForecasts.main(args); // a second run replaces the file

        List lines = Files.readAllLines(ascii.toPath());
        int banners = 0;
        for (Iterator i = lines.iterator(); i.hasNext();)
            if (((String) i.next()).equals("// COAMPS - Flat File Grid"))
                banners++;
        // Each run writes one banner per archived grid, so a count of 4 after two runs shows the
        // file was replaced, not appended to.
        assertEquals(4, banners);
        assertTrue(lines.contains("10.0\t\t40.0\t\t100.0"));
        // Index 7 of the 4x2 nest is column 3, row 1. With steps (14-10)/4 = 1 and (42-40)/2 = 1,
        // that cell is at 13E 41N.
        assertTrue(lines.contains("13.0\t\t41.0\t\t207.0"));
        assertTrue(lines.contains("-10.0\t\t44.0\t\t400.0"));
        // Index 3 of the 2x2 nest is column 1, row 1. The longitude step is (354-350)/2 = 2, so
        // 352E prints as -8, just as 350E prints as -10.
        assertTrue(lines.contains("-8.0\t\t45.0\t\t403.0"));
    }

    @Test
    public void exportsFromTheInfoFileNameAloneInItsFolder() throws Exception {
        // The info file has no folder, so it must resolve against the child JVM's working folder,
        // which is the temporary root.
        String[] args = { "-i", CoampsTestData.INFO_FILE, "-a", "out.txt", "-DgridId=2" };
        assertEquals(0, CoampsTestData.run(folder.getRoot(), ParseCOMAPSForecasts.class, args));
        assertTrue(Files.readAllLines(new File(folder.getRoot(), "out.txt").toPath())
                .contains("-8.0\t\t45.0\t\t403.0"));
    }

    @Test
    public void parseSelectsByParamForecastAndNest() throws IOException {
        FlatFileDescriptor descriptor = new FlatFileDescriptor(info);
        String dir = folder.getRoot().getPath();

        // Results keep the archive's entry order. A nest argument of -1 takes every nest, while 2
        // keeps only nest 2.
        assertEquals("[airtmp1 00000000, airtmp1 00130000, airtmp2 00130000]",
                names(descriptor.parse(dir, "airtmp", null, 0, -1, "a", null, "all")));
        assertEquals("[airtmp1 00130000, uuwind1 00130000, airtmp2 00130000]",
                names(descriptor.parse(dir, "all", null, 0, -1, "a", null, "00130000")));
        assertEquals("[airtmp2 00130000]",
                names(descriptor.parse(dir, "all", null, 0, 2, "a", null, "all")));
    }

    /**
     * Gives forms such as airtmp1 00000000, and List.toString adds the brackets and commas.
     */
    private static String names(List cube) {
        List names = new ArrayList();
        for (Iterator i = cube.iterator(); i.hasNext();) {
            FlatFileGrid grid = (FlatFileGrid) i.next();
            names.add(grid.getParamName() + grid.getNest() + " " + grid.getForecastTime());
        }
        return names.toString();
    }

    @Test(expected = IOException.class)
    public void parseFailsWhenTheArchiveIsMissing() throws IOException {
        // A new empty folder holds no archive, so parse must throw.
        new FlatFileDescriptor(info).parse(folder.newFolder().getPath(), "all", null, 0, -1, "a",
                null, "all");
    }
}
