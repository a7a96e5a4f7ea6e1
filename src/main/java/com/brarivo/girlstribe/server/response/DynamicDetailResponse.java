/*
 * Carries the detail reply for one DynamicSquare entry with three related lists of SquareCommend,
 * SquareAdmire and SquarePraise items, all held in an inner Data object beside the status fields
 * from BaseResponse. No getter here supplies a default, so every value may be null and callers
 * check each one before use.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.model.SquareAdmire;
import com.brarivo.girlstribe.model.SquareCommend;
import com.brarivo.girlstribe.model.SquarePraise;

import java.io.Serializable;
import java.util.List;

public class DynamicDetailResponse extends BaseResponse {
    private Data data;

    /**
     * Returns null until setData is called, because there is no empty-Data fallback here.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Nests Data's own toString, so the text includes the entry and all three lists.
     */
    @Override
    public String toString() {
        return "DynamicDetailResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing response.
     * Building one outside this class needs an enclosing instance, as in outer.new Data().
     */
    public class Data implements Serializable {
        private DynamicSquare squareInfo;
        private List<SquareCommend> pingList;
        private List<SquareAdmire> shangList;
        private List<SquarePraise> zanList;

        public DynamicSquare getSquareInfo() {
            return squareInfo;
        }

        public void setSquareInfo(DynamicSquare squareInfo) {
            this.squareInfo = squareInfo;
        }

        public List<SquareCommend> getPingList() {
            return pingList;
        }

        public void setPingList(List<SquareCommend> pingList) {
            this.pingList = pingList;
        }

        public List<SquareAdmire> getShangList() {
            return shangList;
        }

        public void setShangList(List<SquareAdmire> shangList) {
            this.shangList = shangList;
        }

        public List<SquarePraise> getZanList() {
            return zanList;
        }

        public void setZanList(List<SquarePraise> zanList) {
            this.zanList = zanList;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "squareInfo=" + squareInfo +
                    ", pingList=" + pingList +
                    ", shangList=" + shangList +
                    ", zanList=" + zanList +
                    '}';
        }
    }
}
