/*
 * Plain Serializable holder for a list of gift entries, with no status fields because it does not
 * extend BaseResponse. getList swaps a null list for a new empty ArrayList that is not kept, so
 * items added to it are lost.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.GiftBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:弹幕
 */
public class DanmuItemResponse implements Serializable {
    private List<GiftBean> list;

    public List<GiftBean> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<GiftBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "DanmuItemResponse{" +
                "list=" + list +
                '}';
    }
}
