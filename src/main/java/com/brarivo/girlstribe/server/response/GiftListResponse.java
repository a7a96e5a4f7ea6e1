/*
 * Carries a server reply whose payload is a list of GiftBean entries, beside the code and msg
 * fields from BaseResponse.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.GiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 礼物列表
 */
public class GiftListResponse extends BaseResponse {

    private List<GiftBean> data;

    /**
     * A null list reads as a new empty ArrayList that is not stored, so callers can iterate
     * without a check.
     */
    public List<GiftBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<GiftBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GiftListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
