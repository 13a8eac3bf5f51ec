/*
 * Holds one grid of float values together with metadata cut from fixed positions of its file name.
 * Both public constructors wrap their source in an ImageInputStream and pass it to the private
 * constructor, which parses the name, reads width*height floats and closes the stream.
 * FlatFileDescriptor builds one of these per matching tar entry and later picks them out by nest.
 */
package it.geosolutions.utils.coamps.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * <p>
 *   A <b>class</b> for COAMPS grids parsing and storing.
 * </p>
 */

public class FlatFileGrid {
            
    /**
     * Row-major values: the value at column w, row h is at index h*width + w.
     */
    private float[] data;
    private String paramName;
    private String levelType;
    private int level;
    private int nest;
    private String fluidType;
    private int width;
    private int height;
    private String timeGroup;
    private String forecastTime;
    private String gridType;
    
    /**
     * Reads the grid straight from a file on disk; the file's own name supplies the metadata.
     */
    public FlatFileGrid(File file) throws FileNotFoundException, IOException  {
        this(new FileImageInputStream(file), file.getName());
    }

    /**
     * Used for tar entry bytes: a memory cache wraps the stream, and the entry name is passed
     * separately.
     */
    public FlatFileGrid(InputStream stream, String fileName) throws FileNotFoundException, IOException  {
        this(new MemoryCacheImageInputStream(stream), fileName);
    }
        
    /**
     * The name must be at least 64 chars. Fields are at 0–5 param, 7–9 level type, 11–16 level, 25
     * nest, 26 fluid type, 27–30 width, 32–35 height, 37–46 time group, 48–55 forecast time and
     * 57–63 grid type.
     */
    private FlatFileGrid(ImageInputStream stream, String fileName) throws IOException  {
        
        paramName = fileName.substring(0, 6);
        levelType = fileName.substring(7, 10);
        level = Integer.parseInt(fileName.substring(11, 17));
        // The nest is a single digit, 0 to 9, and it is compared with the nest grid IDs, which
        // start at 1.
        nest = Integer.parseInt(fileName.substring(25, 26));
        fluidType = fileName.substring(26, 27);
        width = Integer.parseInt(fileName.substring(27, 31));
        height = Integer.parseInt(fileName.substring(32, 36));
        timeGroup = fileName.substring(37, 47);
        forecastTime = fileName.substring(48, 56);
        gridType = fileName.substring(57, 64);
        
        // For example, width 0100 and height 0050 give 5000 floats, that is 20000 bytes of input.
        int length = width * height;
        
        data = new float[length];
                     
        // Reads 4 bytes per value in the stream's byte order, which is big-endian unless it is
        // changed; input shorter than this throws EOFException.
        stream.readFully(data, 0, length);
        stream.close();
    }
    
    
    /**
     * @return Returns the data.
     */
    public float[] getData() {
        // Returns the internal array itself, so a caller's changes are seen by every later reader.
        return data;
    }
    
    /**
     * @return Returns the fluidType.
     */
    public String getFluidType() {
        return fluidType;
    }
    
    /**
     * @return Returns the forecastTime.
     */
    public String getForecastTime() {
        return forecastTime;
    }
    
    /**
     * @return Returns the gridType.
     */
    public String getGridType() {
        return gridType;
    }
    
    /**
     * @return Returns the height.
     */
    public int getHeight() {
        return height;
    }
    
    /**
     * @return Returns the level.
     */
    public int getLevel() {
        return level;
    }
    
    /**
     * @return Returns the levelType.
     */
    public String getLevelType() {
        return levelType;
    }
    
    /**
     * @return Returns the nest.
     */
    public int getNest() {
        return nest;
    }
    
    /**
     * @return Returns the paramName.
     */
    public String getParamName() {
        return paramName;
    }
    
    /**
     * @return Returns the timeGroup.
     */
    public String getTimeGroup() {
        return timeGroup;
    }
    
    /**
     * @return Returns the width.
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * Lists the name-derived metadata on separate lines and leaves the data values out.
     */
    public String toString(){
        StringBuffer toString = new StringBuffer();
        toString.
        append("\nFlatFileGrid").
        append("\n Param Name: ").
        append(paramName).
                
        append("\n Level Type: ").
        append(levelType).
                
        append("\n Level: ").
        append(level).
                
        append("\n Nest: ").
        append(nest).
                
        append("\n Fluid Type: ").
        append(fluidType).
                
        append("\n Width: ").
        append(width).
                
        append("\n Height: ").
        append(height).
                
        append("\n Time Group: ").
        append(timeGroup).
                
        append("\n Forecast Time: ").
        append(forecastTime).
                
        append("\n Grid Type: ").
        append(gridType);
                    
        return toString.toString();
    }
}
