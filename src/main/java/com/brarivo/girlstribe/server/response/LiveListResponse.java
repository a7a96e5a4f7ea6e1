/*
 * Carries a server reply whose payload is a list of AnchorInfo entries, beside the code and msg
 * fields from BaseResponse.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.AnchorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:直播列表
 */
public class LiveListResponse extends BaseResponse {
    private List<AnchorInfo> data;

    /**
     * A null list becomes a new empty ArrayList on each call, and anything added to that list is
     * not kept.
     */
    public List<AnchorInfo> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<AnchorInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LiveListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
