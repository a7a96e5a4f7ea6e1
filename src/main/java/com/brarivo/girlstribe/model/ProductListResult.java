/*
 * Holds a description plus two lists of PayList.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;
import java.util.List;

/**
 * 产品列表
 */
public class ProductListResult implements Serializable {
    private String desc;
    private List<PayList> weixinList;
    private List<PayList> zhifubaoList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up here; the result is null
     * if nothing was set.
     */
    public List<PayList> getWeixinList() {
        return weixinList;
    }

    public void setWeixinList(List<PayList> weixinList) {
        this.weixinList = weixinList;
    }

    public List<PayList> getZhifubaoList() {
        return zhifubaoList;
    }

    public void setZhifubaoList(List<PayList> zhifubaoList) {
        this.zhifubaoList = zhifubaoList;
    }
}
