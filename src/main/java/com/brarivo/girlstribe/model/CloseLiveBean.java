/*
 * Serializable holder of integer counters, a minute count and a kick flag, each with its own
 * getter and setter. The counters are set to zero where declared, so an instance that is never
 * filled reads as all zeros rather than failing. RecordBean stores the same counter names as long.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;

public class CloseLiveBean implements Serializable{
    private int ds=0;
    private boolean isKick;
    /**
     * Whole minutes as an int; nothing here converts it to or from other units.
     */
    private int liveMinutes=0;
    private int ptxb=0;
    private int rq=0;
    private int shxb=0;
    private int xyxb=0;
    private int tsxb=0;

    public int getDs() {
        return ds;
    }

    public void setDs(int ds) {
        this.ds = ds;
    }

    public boolean isKick() {
        return isKick;
    }

    public void setKick(boolean kick) {
        isKick = kick;
    }

    public int getLiveMinutes() {
        return liveMinutes;
    }

    public void setLiveMinutes(int liveMinutes) {
        this.liveMinutes = liveMinutes;
    }

    public int getPtxb() {
        return ptxb;
    }

    public void setPtxb(int ptxb) {
        this.ptxb = ptxb;
    }

    public int getRq() {
        return rq;
    }

    public void setRq(int rq) {
        this.rq = rq;
    }

    public int getShxb() {
        return shxb;
    }

    public void setShxb(int shxb) {
        this.shxb = shxb;
    }

    public int getXyxb() {
        return xyxb;
    }

    public void setXyxb(int xyxb) {
        this.xyxb = xyxb;
    }

    public int getTsxb() {
        return tsxb;
    }

    public void setTsxb(int tsxb) {
        this.tsxb = tsxb;
    }
}
