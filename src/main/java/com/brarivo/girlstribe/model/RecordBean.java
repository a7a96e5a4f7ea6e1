/*
 * Serializable record of long counters, a minute count, a start time and an effect flag, each with
 * its own getter and setter. It uses the same counter names as CloseLiveBean, but as long rather
 * than int, so it can hold totals above Integer.MAX_VALUE. The fields have no explicit initial
 * values, so Java's defaults of zero and false apply until a setter runs.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;

public class RecordBean implements Serializable{

    private long liveMinutes;
    private long ptxb;
    private long shxb;
    private long tsxb;
    private long xyxb;
    /**
     * A raw long; nothing here fixes its unit or converts it.
     */
    private long startTime;
    private boolean isEffect;

    public long getLiveMinutes() {
        return liveMinutes;
    }

    public void setLiveMinutes(long liveMinutes) {
        this.liveMinutes = liveMinutes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public void setEffect(boolean effect) {
        isEffect = effect;
    }

    public long getPtxb() {
        return ptxb;
    }

    public void setPtxb(long ptxb) {
        this.ptxb = ptxb;
    }

    public long getShxb() {
        return shxb;
    }

    public void setShxb(long shxb) {
        this.shxb = shxb;
    }

    public long getTsxb() {
        return tsxb;
    }

    public void setTsxb(long tsxb) {
        this.tsxb = tsxb;
    }

    public long getXyxb() {
        return xyxb;
    }

    public void setXyxb(long xyxb) {
        this.xyxb = xyxb;
    }
}
