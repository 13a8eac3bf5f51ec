package it.geosolutions.utils.coamps.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * <p>
 *   A <b>class</b> for COAMPS data parsing. The descriptor of Flat File Nest sub header 
 * </p>
 *   
 */

public class FlatFileNest {

    /**
     * Filled from one nest record of the info file. gridID is derived from the record's position,
     * not read from the file.
     */
    private int gridID;
    private int gridWidth;
    private int gridHeight;
    private int ref_i;
    private int ref_j;
    private float resX;
    private float resY;
    private float swLat;
    private float swLon;
    private float seLat;
    private float seLon;
    private float neLat;
    private float neLon;
    private float nwLat;
    private float nwLon;
    
    public FlatFileNest(ImageInputStream stream, int nest) throws IOException {
        
        // Ids are 1-based, so they match the nest digit in tar entry names and the gridId option.
        this.gridID = nest + 1;
        
        // Each nest record is 396 bytes. The records follow the header one after another, so each
        // constructor call must come in file order.
        byte[] buffer = new byte[396];
        
        stream.read(buffer);
            
        // Each field is 13 characters of decimal text at a fixed offset, and parseFloat trims the
        // padding around it. Point counts and reference points are truncated to int.
        this.gridWidth  = (int)Float.parseFloat(new String(buffer,0,13));
        this.gridHeight = (int)Float.parseFloat(new String(buffer,14,13));        
        this.ref_i      = (int)Float.parseFloat(new String(buffer,53,13));
        this.ref_j      = (int)Float.parseFloat(new String(buffer,66,13));        
        this.resX       = Float.parseFloat(new String(buffer,93,13));
        this.resY       = Float.parseFloat(new String(buffer,106,13));        
        // Corner coordinates in degrees. Only the south-west and north-east corners are used for
        // the ASCII output, where longitudes of 180 or more are shifted by -360.
        this.swLat      = Float.parseFloat(new String(buffer,119,13));
        this.swLon      = Float.parseFloat(new String(buffer,132,13));
        this.seLat      = Float.parseFloat(new String(buffer,146,13));
        this.seLon      = Float.parseFloat(new String(buffer,159,13));
        this.neLat      = Float.parseFloat(new String(buffer,172,13));
        this.neLon      = Float.parseFloat(new String(buffer,185,13));
        this.nwLat      = Float.parseFloat(new String(buffer,198,13));
        this.nwLon      = Float.parseFloat(new String(buffer,212,13));

    }
   
    /**
     * @return Returns the gridHeight.
     */
    public int getGridHeight() {
        return gridHeight;
    }
    
    /**
     * @param gridHeight The gridHeight to set.
     */
    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }
    
    /**
     * @return Returns the gridID.
     */
    public int getGridID() {
        return gridID;
    }
    
    /**
     * @param gridID The gridID to set.
     */
    public void setGridID(int gridID) {
        // printASCIIGrids matches grids to this nest by this id, so changing it changes which
        // grids are written for the nest.
        this.gridID = gridID;
    }
    
    /**
     * @return Returns the gridWidth.
     */
    public int getGridWidth() {
        return gridWidth;
    }
    
    /**
     * @param gridWidth The gridWidth to set.
     */
    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }
    
    /**
     * @return Returns the neLat.
     */
    public float getNeLat() {
        return neLat;
    }
    
    /**
     * @param neLat The neLat to set.
     */
    public void setNeLat(float neLat) {
        this.neLat = neLat;
    }
    
    /**
     * @return Returns the neLon.
     */
    public float getNeLon() {
        return neLon;
    }
    
    /**
     * @param neLon The neLon to set.
     */
    public void setNeLon(float neLon) {
        this.neLon = neLon;
    }
    
    /**
     * @return Returns the nwLat.
     */
    public float getNwLat() {
        return nwLat;
    }
    
    /**
     * @param nwLat The nwLat to set.
     */
    public void setNwLat(float nwLat) {
        this.nwLat = nwLat;
    }
    
    /**
     * @return Returns the nwLon.
     */
    public float getNwLon() {
        return nwLon;
    }
    
    /**
     * @param nwLon The nwLon to set.
     */
    public void setNwLon(float nwLon) {
        this.nwLon = nwLon;
    }
    
    /**
     * @return Returns the ref_i.
     */
    public int getRef_i() {
        return ref_i;
    }
    
    /**
     * @param ref_i The ref_i to set.
     */
    public void setRef_i(int ref_i) {
        this.ref_i = ref_i;
    }
    
    /**
     * @return Returns the ref_j.
     */
    public int getRef_j() {
        return ref_j;
    }
    
    /**
     * @param ref_j The ref_j to set.
     */
    public void setRef_j(int ref_j) {
        this.ref_j = ref_j;
    }
    
    /**
     * @return Returns the resX.
     */
    public float getResX() {
        return resX;
    }
    
    /**
     * @param resX The resX to set.
     */
    public void setResX(float resX) {
        this.resX = resX;
    }
    
    /**
     * @return Returns the resY.
     */
    public float getResY() {
        return resY;
    }
    
    /**
     * @param resY The resY to set.
     */
    public void setResY(float resY) {
        this.resY = resY;
    }
    
    /**
     * @return Returns the seLat.
     */
    public float getSeLat() {
        return seLat;
    }
    
    /**
     * @param seLat The seLat to set.
     */
    public void setSeLat(float seLat) {
        this.seLat = seLat;
    }
    
    /**
     * @return Returns the seLon.
     */
    public float getSeLon() {
        return seLon;
    }
    
    /**
     * @param seLon The seLon to set.
     */
    public void setSeLon(float seLon) {
        this.seLon = seLon;
    }
    
    /**
     * @return Returns the swLat.
     */
    public float getSwLat() {
        return swLat;
    }
    
    /**
     * @param swLat The swLat to set.
     */
    public void setSwLat(float swLat) {
        this.swLat = swLat;
    }
    
    /**
     * @return Returns the swLon.
     */
    public float getSwLon() {
        return swLon;
    }
    
    /**
     * @param swLon The swLon to set.
     */
    public void setSwLon(float swLon) {
        this.swLon = swLon;
    }
    
    /**
     * Lists every field parsed from the nest record, with gridID first.
     */
    public String toString(){
       
        StringBuffer toString = new StringBuffer();
        toString.
        append("\n FlatFileNest (").
        append(gridID).
        append(")").
        append("\n [").
                
        append("\n  Num of x-Grid Points: ").
        append(gridWidth).
                
        append("\n  Num of y-Grid Points: ").
        append(gridHeight).
                
        append("\n  Reference i-Point: ").
        append(ref_i).
                
        append("\n  Reference j-Point: ").
        append(ref_j).
                
        append("\n  x-Grid Spacing: ").
        append(resX).
                
        append("\n  y-Grid Spacing: ").
        append(resY).
                
        append("\n  SW Lat: ").
        append(swLat).
                
        append("\n  SW Lon: ").
        append(swLon).
                
        append("\n  SE Lat: ").
        append(seLat).
                
        append("\n  SE Lon: ").
        append(seLon).
                
        append("\n  NE Lat: ").
        append(neLat).
                
        append("\n  NE Lon: ").
        append(neLon).
                
        append("\n  NW Lat: ").
        append(nwLat).
                
        append("\n  NW Lon: ").
        append(nwLon).
                
        append("\n ]");
                
        return toString.toString();
    }
}
