package it.geosolutions.utils.coamps.io;

import com.ice.tar.TarEntry;
import com.ice.tar.TarEntryEnumerator;
import com.ice.tar.TarInputStream;

import it.geosolutions.utils.coamps.data.FlatFileGrid;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * <p>
 *   A <b>class</b> for COAMPS data parsing. A descriptor for COAMPS .tar files<p>
 *   Contains the metadata to parse single grids into .tar files as well as all 
 *   the grid parsing steps
 * </p>
 * 
 */

public class FlatFileDescriptor {    
        
    /**
     * These fields come from the info file name, not from its binary content.
     */
    private String levelType;
    private int minLevel;
    private int maxLevel;
    private String fluidType;
    private String timeGroup;
    private FlatFileHeader header;
    /**
     * Nest i in this list has grid id i+1.
     */
    private ArrayList nests = new ArrayList();   
    
    /**
     * This constructor passes a <code>FileImageInputStream</code> to the 
     * underlying private constructor building the object that will hold all 
     * the metadata we will need later on, then reads the remaining metadata
     * from the file name.
     * <br/> 
     * The passed <code>File</code> must be a proper COAMPS info file.
     * 
     * @param file A <code>File</code> instance which should point to a proper COAMPS info file
     * @throws IOException 
     */     
    public FlatFileDescriptor(File file) throws IOException  {
        // The binary header and the nest records are read first. The remaining fields then come
        // from the file name, at the same positions the main class uses.
        this(new FileImageInputStream(file));
        String infoFileName = file.getName(); 
        this.levelType = infoFileName.substring(7,10);
        this.minLevel = Integer.parseInt(infoFileName.substring(11, 17));
        this.maxLevel = Integer.parseInt(infoFileName.substring(18, 24));
        this.fluidType = infoFileName.substring(26, 27);
        this.timeGroup = infoFileName.substring(37, 47);
               
    } 


    /**
     * This method is private because it should only be called from the public
     * constructor.
     * <br/> 
     * This method <b>builds</b> the object that will hold all the metadata 
     * we will need later on to parse the single grids data, and closes the stream.
     * 
     * @param stream A <code>ImageInputStream</code> built above the COAMPS info file. 
     * @throws IOException 
     */     
    private FlatFileDescriptor(ImageInputStream stream) throws IOException  {
                         
         // initialization
        this.header = new FlatFileHeader(stream);
        // Nest records follow the header in the same stream. Each FlatFileNest consumes its own
        // block, so they must be built in file order.
        final int numNests = this.header.getNumNests();
        for (int nest = 0; nest < numNests; nest++)
            this.nests.add(nest, new FlatFileNest(stream, nest));

        // The info file is read only once; the stream is not used again after this.
        stream.close();
    }
    
    /**
     * @return Returns the header.
     */
    public FlatFileHeader getHeader() {
        return header;
    }
    
    /**
     * @param header The header to set.
     */
    public void setHeader(FlatFileHeader header) {
        this.header = header;
    }
    
    /**
     * @return Returns the nests.
     */
    public ArrayList getNests() {
        return nests;
    }

    /**
     * @param nests The nests to set.
     */
    public void setNests(ArrayList nests) {
        this.nests = nests;
    }

    /**
     * This method takes a bunch of search parameter and then use a 
     * <code>FlatFileDescriptor</code> instance to parse the underlying 
     * .tar COAMPS archive and collect all the grids data.
     * 
     * @param path The local path of the .tar archive to handle
     * @param paramName
     * @param levelType
     * @param level
     * @param gridId
     * @param fluidType
     * @param timeGroup
     * @param forecastTime
     * 
     * @return An ArrayList containing the selected grids data  
     * @throws IOException 
     */     
    public ArrayList parse(
            String path, 
            String paramName, 
            String levelType, 
            int level, 
            int gridId, 
            String fluidType, 
            String timeGroup, 
            String forecastTime
            ) throws IOException {
        
        // Matching grids are collected here in archive order. The list is empty if no entry
        // matches.
        ArrayList cube = new ArrayList();
        
        // ////////////////////////////////////////////////////////////////
        // Correct path if needed
        // ////////////////////////////////////////////////////////////////
        if(path != null){
            // A separator is added so the archive name joins the directory. A null path resolves
            // the archive against the working directory.
            if(!path.endsWith("\\") && !path.endsWith("/"))
                path += "/"; 
        } else {
            path = "";
        }
        
        // ////////////////////////////////////////////////////////////////
        // load tar File
        // ////////////////////////////////////////////////////////////////
        if(timeGroup == null || timeGroup.equals(""))
            timeGroup = this.timeGroup;
        // A null or empty time group or level type falls back to the value taken from the info
        // file name.
        if(levelType == null || levelType.equals(""))
            levelType = this.levelType;
        
        // ////////////////////////////////////////////////////////////////
        // Initialize the tar input stream and object entry
        // ////////////////////////////////////////////////////////////////
        
        File inputFile = new File(
                        new StringBuffer(path).
                            append(timeGroup).
                            append("_").
                            append(levelType).
                            append(".tar").
                            toString()
                        );
        // The archive is named path + timeGroup + "_" + levelType + ".tar". For example, "data/",
        // "0123456789" and "sfc" give "data/0123456789_sfc.tar".
        if (inputFile != null && inputFile.exists()) {
            
            TarInputStream stream = new TarInputStream(
                        new FileInputStream(inputFile)
                        );
            TarEntryEnumerator entryEnum = new TarEntryEnumerator(stream);
            if (stream == null)
                throw new IOException("Not valid COAMPS archive file type.");

            // Each tar entry is one grid. The enumerator moves past any entry whose data is not
            // read.
            while (entryEnum.hasMoreElements()) {// for each grid
                
                TarEntry entry = (TarEntry) entryEnum.nextElement();
                
                // ////////////////////////////////////////////////////////////////////
                //
                // Parse the file name 
                
                String entryName = entry.getName();
                
                // Every test must hold; "all" and -1 act as wildcards. paramName, fluidType and
                // forecastTime must not be null. An entry name too short for these positions
                // throws StringIndexOutOfBoundsException.
                if (
                    (    
                        paramName.equals("all") 
                                || 
                        paramName.equals(entryName.substring(0, 6))
                    )
                            &&
                    levelType.equals(entryName.substring(7,10))
                            &&
                    level == Integer.parseInt(entryName.substring(11,17))
                            &&
                    (
                        gridId == -1 
                                ||
                        gridId == Integer.parseInt(entryName.substring(25, 26))
                    )
                            &&
                    fluidType.equals(entryName.substring(26,27))
                            &&
                    timeGroup.equals(entryName.substring(37, 47))
                            &&
                    (
                        forecastTime.equals("all") 
                                || 
                        forecastTime.equals(entryName.substring(48, 56))
                    )
                ){
                    // ////////////////////////////////////////////////////////////////
                    // Advance field
                    // ////////////////////////////////////////////////////////////////
                    //      Create the buffer where to place the layer present in this file.
                    // ////////////////////////////////////////////////////////////////
                    byte[] buf = new byte[(int)entry.getSize()];
                    // Reads the current entry's bytes from the tar stream, whose position is at
                    // this entry's data.
                    stream.read(buf);
                    // The grid takes its metadata from the entry name and its values from the
                    // buffer.
                    cube.add(
                            new FlatFileGrid(new ByteArrayInputStream(buf), entryName)
                            );
                }
            }
        } else {
            throw new IOException("Can't open COAMPS archive file.");
        }
        
        return cube ;
    }
    
    /**
     * Writes every grid matching the filters as lon, lat, value lines. The filters mean the same
     * as in parse.
     */
    public void saveToASCII(
            File asciiFile, 
            String path, 
            String paramName, 
            String levelType, 
            int level, 
            int gridId, 
            String fluidType, 
            String timeGroup, 
            String forecastTime
    ) throws IOException {

        // ArrayList of grids which will be found in the hdd
        //
        // Note that, in this accept paramName, levelType, level, fluid type, 
        // all refer to the same grid at increassing forecast times.
        // This is important because for a give "level" we are supposed to return 
        // all the single levels which fit it for ALL the forecast times requested  
        ArrayList cubeField = this.parse(
                                path, 
                                paramName, 
                                levelType, 
                                level, 
                                gridId, 
                                fluidType, 
                                timeGroup, 
                                forecastTime
                            );
        
        // printASCIIGrids opens the file in append mode, so the old content is removed once before
        // the nests are written.
        asciiFile.delete(); // each nest appends its own grids
        // GridID specified? Then use it to get lon/lat for the grid.
        if (gridId <= 0) {
                // With gridId 0 or below, every nest is written, each taking only its own grids
                // from the cube.
                Iterator n = this.nests.iterator();
                while (n.hasNext())
                    printASCIIGrids( asciiFile, cubeField, (FlatFileNest)n.next() );   
        } else {
                // gridId is 1-based, while the list is 0-based. A gridId above the number of nests
                // throws IndexOutOfBoundsException.
                FlatFileNest nest = (FlatFileNest)this.nests.get(gridId - 1);
                printASCIIGrids( asciiFile, cubeField, nest );
        }
    }
    
    /**
     * 
     * @param asciiFile
     * @param cube
     * @param nest
     * @throws IOException
     */
    private void printASCIIGrids(
                    File asciiFile, 
                    ArrayList cube, 
                    FlatFileNest nest           
                ) throws IOException{
        
        // Coords from 0 to 360; convert to -180 +180
        double swLon = (nest.getSwLon() < 180 ? 
                            nest.getSwLon() :
                                nest.getSwLon() - 360
                        );
        double swLat = nest.getSwLat();
        // Longitudes of 180 or more are shifted into the -180..180 range: 200 becomes -160, while
        // 179.5 is unchanged.
        double neLon = (nest.getNeLon() < 180 ? 
                            nest.getNeLon() : 
                                nest.getNeLon()-360
                        );
        double neLat = nest.getNeLat();
        
        // stream
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(asciiFile, true)));
        
        FlatFileGrid grid = null;
        float[] data = null;
        
        for (Iterator i = cube.iterator(); i.hasNext();) {        
                
                grid = (FlatFileGrid)i.next();
                // A grid's nest digit from its entry name must equal this nest's 1-based grid id.
                if (grid.getNest() != nest.getGridID())
                    continue;
                
                // COAMPS grid dimention
                int width = grid.getWidth();
                int height = grid.getHeight();
                
                // The spacing is the corner span over the point count. For example, 10 degrees
                // over 100 columns gives 0.1, so the columns run from swLon to swLon+9.9.
                double dX = ((neLon - swLon)/width);
                double dY = ((neLat - swLat)/height);

                // Each grid gets a header block of lines starting with "//", then a blank line.
                out.println("// ///////////////////////////////////////////////////");
                out.println("// ");
                out.println("// COAMPS - Flat File Grid");
                out.println(new StringBuilder("//   param name : ").append(grid.getParamName()).toString());
                out.println(new StringBuilder("//   level type : ").append(grid.getLevelType()).toString());
                out.println(new StringBuilder("//   level      : ").append(grid.getLevel()).toString());
                out.println(new StringBuilder("//   nest       : ").append(grid.getNest()).toString());
                out.println(new StringBuilder("//   grid type  : ").append(grid.getGridType()).toString());
                out.println(new StringBuilder("//   fluid type : ").append(grid.getFluidType()).toString());
                out.println(new StringBuilder("//   time group : ").append(grid.getTimeGroup()).toString());
                out.println(new StringBuilder("//   forecast   : ").append(grid.getForecastTime()).toString());
                out.println(new StringBuilder("//   grid width : ").append(grid.getWidth()).toString());
                out.println(new StringBuilder("//   grid height: ").append(grid.getHeight()).toString());
                out.println("//   (lon,lat,value) ");
                out.println("// ");
                out.println("// ///////////////////////////////////////////////////");
                out.println();
        
                data = grid.getData();
                
                // Rows go south to north from swLat, and columns go west to east from swLon. Each
                // line holds longitude, latitude and value, separated by two tabs.
                for (int h = 0; h < height; h++) {
                        for (int w = 0; w < width; w++) {
                                    out.println(
                                                new StringBuilder(String.valueOf(swLon+(dX*w))).
                                                append("\t\t").
                                                append(swLat+(dY*h)).
                                                append("\t\t").
                                                append(data[h*width + w]).
                                                toString()
                                    );
                        }
                }
                out.println();
        }
        // Closing here releases the file, so the next nest can reopen it in append mode.
        out.flush();
        out.close();
    }
    
    /**
     * The output includes the header and every nest.
     */
    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.
        append("FlatFileDescriptor").
        append("\n Level Type: ").
        append(this.levelType).
                
        append("\n Min Level: ").
        append(this.minLevel).
                
        append("\n Max Level: ").
        append(this.maxLevel).
                
        append("\n Fluid Type: ").
        append(this.fluidType).
                
        append("\n Time Group: ").
        append(this.timeGroup).

        append(this.header.toString()).
                
        append("\n").
        append(this.nests.toString());
      
        return toString.toString();
    }
    
    /**
     * @return the time group
     */
    public String getTimeGroup() {
        return timeGroup;
    }

}
