/*
 * Holds the banner list in data; getData returns a new empty list when data is null.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 活动列表
 */
public class BannersListResponse extends BaseResponse {
    private List<Banner> data;

    public List<Banner> getData() {
        return data == null ? new ArrayList<>() : data;
    }
}
