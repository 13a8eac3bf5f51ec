package it.geosolutions.utils.coamps.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * <p>
 *   A <b>class</b> for COAMPS data parsing. The descriptor of Flat File Header
 * </p>
 */


public class FlatFileHeader {
    
    /**
     * Filled from the fixed-layout text header at the start of the info file.
     */
    private int numVertLevels;
    private int projType;
    private float latin1;
    private float latin2;
    private float stdLon;
    private float refLat;
    private float refLon;
    private int numNests;
    
    // TODO Probably faster if the method which uses this constructor (FlatFileDescriptor) just 
    // read the WHOLE img Header to a single String OR even better to a single char[] and reuse 
    // this char[] by extracting data when needed.
    public FlatFileHeader(ImageInputStream stream) throws IOException {
        
        // The header record is 382 bytes. Its fields are 13-character numbers at fixed offsets,
        // and reading it advances the stream to the first nest record.
        byte[] buffer = new byte[382];
        
        stream.read(buffer);
        // Integer fields are stored as decimal text, parsed as float and then truncated. For
        // example, "30.0" gives 30. Float.parseFloat trims padding, but unparsable text throws
        // NumberFormatException. The bytes are decoded with the platform default charset.
        this.numVertLevels = (int)Float.parseFloat(new String(buffer,13,13));
        this.projType      = (int)Float.parseFloat(new String(buffer,26,13));
        this.latin1        = Float.parseFloat(new String(buffer,39,13));
        this.latin2        = Float.parseFloat(new String(buffer,52,13));
        this.stdLon        = Float.parseFloat(new String(buffer,66,13));
        this.refLat        = Float.parseFloat(new String(buffer,79,13));
        this.refLon        = Float.parseFloat(new String(buffer,92,13));
        // This count sets how many nest records FlatFileDescriptor reads after the header.
        this.numNests      = (int)Float.parseFloat(new String(buffer,132,13));
                   
    }
    
    
    /**
     * @return Returns the latin1.
     */
    public float getLatin1() {
        return latin1;
    }
    
    /**
     * @param latin1 The latin1 to set.
     */
    public void setLatin1(float latin1) {
        this.latin1 = latin1;
    }
    
    /**
     * @return Returns the latin2.
     */
    public float getLatin2() {
        return latin2;
    }
    
    /**
     * @param latin2 The latin2 to set.
     */
    public void setLatin2(float latin2) {
        this.latin2 = latin2;
    }
    
    /**
     * @return Returns the numNests.
     */
    public int getNumNests() {
        return numNests;
    }
    
    /**
     * @param numNests The numNests to set.
     */
    public void setNumNests(int numNests) {
        this.numNests = numNests;
    }
    
    /**
     * @return Returns the numVertLevels.
     */
    public int getNumVertLevels() {
        return numVertLevels;
    }
    
    /**
     * @param numVertLevels The numVertLevels to set.
     */
    public void setNumVertLevels(int numVertLevels) {
        this.numVertLevels = numVertLevels;
    }
    
    /**
     * @return Returns the projType.
     */
    public int getProjType() {
        return projType;
    }
    
    /**
     * @param projType The projType to set.
     */
    public void setProjType(int projType) {
        this.projType = projType;
    }
    
    /**
     * @return Returns the refLat.
     */
    public float getRefLat() {
        return refLat;
    }
    
    /**
     * @param refLat The refLat to set.
     */
    public void setRefLat(float refLat) {
        this.refLat = refLat;
    }
    
    /**
     * @return Returns the refLon.
     */
    public float getRefLon() {
        return refLon;
    }
    
    /**
     * @param refLon The refLon to set.
     */
    public void setRefLon(float refLon) {
        this.refLon = refLon;
    }
    
    /**
     * @return Returns the stdLon.
     */
    public float getStdLon() {
        return stdLon;
    }
    
    /**
     * @param stdLon The stdLon to set.
     */
    public void setStdLon(float stdLon) {
        this.stdLon = stdLon;
    }
    
    public String toString(){
        
        StringBuffer toString = new StringBuffer();
        toString.
        append("\n FlatFileHeader ").
        append("\n [").
        append("\n  Vertical Levels: ").
        append(numVertLevels).
                
        append("\n  Projection Type: ").
        append(projType).
                
        append("\n  Std Lat 1: ").
        append(latin1).
                
        append("\n  Std Lat 2: ").
        append(latin2).
                
        append("\n  Std Lon: ").
        append(stdLon).
                
        append("\n  Ref Lat: ").
        append(refLat).
                
        append("\n  Ref Lon: ").
        append(refLon).
                
        append("\n  Num of Nests: ").
        append(numNests).
                
        append("\n ]");
        return toString.toString();
    }
}
