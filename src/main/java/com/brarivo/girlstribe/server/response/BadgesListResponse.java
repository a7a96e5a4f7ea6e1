/*
 * Carries a server reply whose payload is a list of badge entries, and getData swaps a null list
 * for a new empty one that is not kept.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.BadgeBean;

import java.util.ArrayList;
import java.util.List;

public class BadgesListResponse extends BaseResponse {

    private List<BadgeBean> data;

    public List<BadgeBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<BadgeBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BadgesListResponse{" +
                "data=" + data +
                '}';
    }
}
