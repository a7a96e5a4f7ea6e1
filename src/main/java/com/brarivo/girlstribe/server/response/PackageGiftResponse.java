/*
 * Plain Serializable holder, outside BaseResponse, for a list of PackageGift entries. getData
 * gives a new empty ArrayList in place of null, and that list is not stored, so adding to it
 * leaves this object unchanged.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.PackageGift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:背包礼物
 */
public class PackageGiftResponse implements Serializable {
    private List<PackageGift> data;

    public List<PackageGift> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<PackageGift> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PackageGiftResponse{" +
                "data=" + data +
                '}';
    }

}
