/*
 * Plain Serializable holder, not a BaseResponse subclass, whose inner Data carries a carList of
 * PackageGift entries and an int showGid. Both getData and getCarList replace null with new empty
 * objects that are not stored, so reads never hit null but writes through those fallbacks are
 * dropped.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.PackageGift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:道具礼物
 */
public class MyPropResponse implements Serializable {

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

    public class Data implements Serializable {
        private List<PackageGift> carList;//座驾
        /**
         * This field is a primitive, so it reads 0 when never set rather than null.
         */
        private int showGid;

        public List<PackageGift> getCarList() {
            return carList == null ? new ArrayList<>() : carList;
        }

        public void setCarList(List<PackageGift> data) {
            this.carList = data;
        }

        public int getShowGid() {
            return showGid;
        }

        public void setShowGid(int showGid) {
            this.showGid = showGid;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "carList=" + carList +
                    ", showGid=" + showGid +
                    '}';
        }
    }
}
