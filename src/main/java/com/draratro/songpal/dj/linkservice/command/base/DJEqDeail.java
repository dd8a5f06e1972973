package com.draratro.songpal.dj.linkservice.command.base;

/***************************************************************************************
 * EQ param detail class
 **************************************************************************************/
public class DJEqDeail {
    /**
     * Band and step are fixed at construction; the class has no setters, so a changed value needs
     * a new instance.
     */
    private int band;
    private int step;

    /**
     * Constructor
     * @param band band
     * @param step step
     */
    public DJEqDeail(int band, int step){
        this.band = band;
        this.step = step;
    }

    /**
     * get band
     * @return band(int)
     */
    public int getBand(){
        return this.band;
    }

    /**
     * get step
     * @return step(int)
     */
    public int getStep(){
        return this.step;
    }
}
