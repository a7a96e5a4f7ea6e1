/*
 * Holds the live-list reply: anchor rooms, banners and one extra AnchorInfo. A missing data object
 * comes back as an empty Data. Both list getters return a new empty list when their field is null,
 * so callers can loop without null checks. getHjRoom has no such fallback.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 直播列表, with the banners and the room of the call list (hjRoom, may be null)
 */
public class LiveListNewRespnse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {
        private List<AnchorInfo> roomList;
        private List<Banner> bannerList;
        private AnchorInfo hjRoom;

        public List<AnchorInfo> getRoomList() {
            return roomList == null ? new ArrayList<>() : roomList;
        }

        public List<Banner> getBannerList() {
            return bannerList == null ? new ArrayList<>() : bannerList;
        }

        public AnchorInfo getHjRoom() {
            return hjRoom;
        }
    }
}
