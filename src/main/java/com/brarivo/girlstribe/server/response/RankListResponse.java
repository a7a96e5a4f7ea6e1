/*
 * Plain Serializable holder, not a BaseResponse subclass, for a ranking reply whose inner Data
 * holds three RankListInfo lists. getData never returns null, but the three list getters return
 * whatever was set, so each list can still be null.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.RankListInfo;

import java.io.Serializable;
import java.util.List;

public class RankListResponse implements Serializable {

    private Data data;

    /**
     * The fallback Data is created per call and not stored, so calls such as setRankList1 made on
     * it are discarded.
     */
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

    public class Data implements Serializable {
        private List<RankListInfo> rankList1;
        private List<RankListInfo> rankList2;
        private List<RankListInfo> rankList3;

        public List<RankListInfo> getRankList1() {
            return rankList1;
        }

        public void setRankList1(List<RankListInfo> rankList1) {
            this.rankList1 = rankList1;
        }

        public List<RankListInfo> getRankList2() {
            return rankList2;
        }

        public void setRankList2(List<RankListInfo> rankList2) {
            this.rankList2 = rankList2;
        }

        public List<RankListInfo> getRankList3() {
            return rankList3;
        }

        public void setRankList3(List<RankListInfo> rankList3) {
            this.rankList3 = rankList3;
        }
    }
}
