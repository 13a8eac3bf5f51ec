package it.geosolutions.utils.coamps;

import com.ice.tar.TarEntry;
import com.ice.tar.TarOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 *   Writes a small COAMPS data set for the tests: an info file and the
 *   <code>2006073100_sfc.tar</code> archive beside it.
 * </p>
 */
public final class CoampsTestData {

    public static final String INFO_FILE =
            "datahd_sfc_000000_000000_1a2000x0001_2006073100_00000000_infofld";

    private CoampsTestData() {
    }

    /**
     * Writes the info file, with one nest for each
     * <code>{width, height, swLat, swLon, neLat, neLon}</code>.
     * 
     * @return the info file
     */
    public static File writeInfoFile(File dir, double[][] nests) throws IOException {
        // The file holds 30 header values, then a block of 30 values per nest; with two nests that
        // is 90 values, or 18 lines of five.
        double[] values = new double[30 + 30 * nests.length];
        values[1] = 1;      // vertical levels
        values[2] = 2;      // projection type
        values[3] = 30;     // standard latitudes
        values[4] = 60;
        values[10] = nests.length;
        values[11] = -1;    // a negative value right after the nest count
        for (int n = 0; n < nests.length; n++) {
            // Nest n's block starts at 29 + 30n, so nest 0 uses 29 to 43 and nest 1 uses 59 to 73:
            // width, height, then the south-west and north-east corners at offsets 9, 10, 13 and
            // 14.
            int base = 29 + 30 * n;
            values[base] = nests[n][0];
            values[base + 1] = nests[n][1];
            values[base + 9] = nests[n][2];
            values[base + 10] = nests[n][3];
            values[base + 13] = nests[n][4];
            values[base + 14] = nests[n][5];
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            // Fields are a fixed 13 columns with a dot for decimals whatever the default locale: 1
            // gives a space and 1.000000E+00, while a negative value fills all 13 columns with no
            // leading space.
            text.append(String.format(Locale.US, "%13.6E", new Object[] { new Double(values[i]) }));
            if (i % 5 == 4)
                text.append('\n');
        }
        File info = new File(dir, INFO_FILE);
        FileWriter out = new FileWriter(info);
        out.write(text.toString());
        out.close();
        return info;
    }

    /**
     * @return the archive entry name of a grid
     */
    public static String entryName(String param, int nest, int width, int height, String forecast) {
        // Width and height are padded to four digits: airtmp, nest 1, 4x2 and 00000000 give
        // airtmp_sfc_000000_000000_1a0004x0002_2006073100_00000000_fcstfld.
        return String.format("%s_sfc_000000_000000_%da%04dx%04d_2006073100_%s_fcstfld",
                new Object[] { param, new Integer(nest), new Integer(width), new Integer(height), forecast });
    }

    /**
     * Runs a program's <code>main</code> in a new JVM whose working folder,
     * also first on its class path, is <code>dir</code>; its output goes to
     * <code>run.log</code> there.
     * 
     * @return the exit code
     */
    public static int run(File dir, Class program, String[] args) throws Exception {
        // The child runs the same java binary; dir comes first on its class path, so a file there
        // such as META-INF/COAMPS.properties is found ahead of one on the test class path.
        List command = new ArrayList(Arrays.asList(new String[] {
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                dir.getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
                program.getName() }));
        command.addAll(Arrays.asList(args));
        // Output goes straight to the file, so no pipe has to be drained for the child to finish;
        // waitFor blocks until it exits.
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "run.log")).start().waitFor();
    }

    /**
     * Writes the archive, each grid as big-endian floats.
     */
    public static void writeArchive(File dir, String[] names, float[][] grids) throws IOException {
        TarOutputStream tar = new TarOutputStream(new FileOutputStream(new File(dir, "2006073100_sfc.tar")));
        for (int g = 0; g < names.length; g++) {
            // Each grid is buffered first because the tar header needs its byte count before any
            // data.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            for (int i = 0; i < grids[g].length; i++)
                data.writeFloat(grids[g][i]);
            TarEntry entry = new TarEntry(names[g]);
            // Four bytes per float, so a 4x2 grid is 32 bytes; the size must be set before
            // putNextEntry writes the header.
            entry.setSize(bytes.size());
            tar.putNextEntry(entry);
            tar.write(bytes.toByteArray());
            tar.closeEntry();
        }
        tar.close();
    }
}
