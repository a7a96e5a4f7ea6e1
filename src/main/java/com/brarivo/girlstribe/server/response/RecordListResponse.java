/*
 * Carries a live-record reply, in which an inner Data holds the list of RecordBean entries plus
 * month and week summary values, on top of the BaseResponse status fields. getData and
 * getLiveRecordList both replace null with new objects that are not stored. Reads are therefore
 * null-free at those two levels, while writes through the fallbacks are lost.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.RecordBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:直播记录
 */
public class RecordListResponse extends BaseResponse implements Serializable {
    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data implements Serializable {
        /**
         * Reads the fields directly, so liveRecordList prints as null when unset even though its
         * getter returns an empty list.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "liveRecordList=" + liveRecordList +
                    ", monthDays=" + monthDays +
                    ", monthTimes='" + monthTimes + '\'' +
                    ", weekProfit='" + weekProfit + '\'' +
                    '}';
        }

        private List<RecordBean> liveRecordList;
        private int monthDays;//本月开播天数
        /**
         * Stored as a String and not parsed here, so it is null when never set, whereas the int
         * monthDays reads 0.
         */
        private String monthTimes;//本月直播时长
        private String weekProfit;//本周收益

        public List<RecordBean> getLiveRecordList() {
            return liveRecordList == null ? new ArrayList<>() : liveRecordList;
        }

        public void setLiveRecordList(List<RecordBean> liveRecordList) {
            this.liveRecordList = liveRecordList;
        }

        public int getMonthDays() {
            return monthDays;
        }

        public void setMonthDays(int monthDays) {
            this.monthDays = monthDays;
        }

        public String getMonthTimes() {
            return monthTimes;
        }

        public void setMonthTimes(String monthTimes) {
            this.monthTimes = monthTimes;
        }

        public String getWeekProfit() {
            return weekProfit;
        }

        public void setWeekProfit(String weekProfit) {
            this.weekProfit = weekProfit;
        }
    }
}
