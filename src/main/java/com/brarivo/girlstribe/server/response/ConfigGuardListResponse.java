/*
 * Carries a server reply listing GuardBean entries, alongside the code and msg fields from
 * BaseResponse.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.GuardBean;

import java.util.List;

public class ConfigGuardListResponse extends BaseResponse {

    private List<GuardBean> data;

    /**
     * Returns the stored list with no fallback, so it is null until setData is given a list.
     */
    public List<GuardBean> getData() {
        return data;
    }

    public void setData(List<GuardBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ConfigGuardListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
