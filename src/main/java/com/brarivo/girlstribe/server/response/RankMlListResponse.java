/*
 * Plain Serializable holder, not a BaseResponse subclass, for a ranking reply whose inner Data
 * holds day, all and guard lists of RankListInfo. getData substitutes a new empty Data for null,
 * while the list getters return their fields as set, so each list may be null.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.RankListInfo;

import java.io.Serializable;
import java.util.List;

public class RankMlListResponse implements Serializable {

    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MyPropResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * This is a non-static inner class. Instances hold a reference to the enclosing response, and
     * new Data() inside getData binds to the current instance.
     */
    public class Data implements Serializable {
        private List<RankListInfo> dayList;
        private List<RankListInfo> allList;
        private List<RankListInfo> guardList;

        public List<RankListInfo> getDayList() {
            return dayList;
        }

        public void setDayList(List<RankListInfo> dayList) {
            this.dayList = dayList;
        }

        public List<RankListInfo> getAllList() {
            return allList;
        }

        public void setAllList(List<RankListInfo> allList) {
            this.allList = allList;
        }

        public List<RankListInfo> getGuardList() {
            return guardList;
        }

        public void setGuardList(List<RankListInfo> guardList) {
            this.guardList = guardList;
        }
    }
}
