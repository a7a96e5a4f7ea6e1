/*
 * Wraps a server reply whose payload groups audience entries into user, guard and vip lists inside
 * an inner Data object, alongside the status fields inherited from BaseResponse.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.Audience;

import java.io.Serializable;
import java.util.List;

public class AudienceListResponse extends BaseResponse {

    private Data data;

    /**
     * When no payload was set, this returns a new empty Data that is not stored, so setters called
     * on it leave this response unchanged and its lists read as null.
     */
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data implements Serializable {

        private List<Audience> userList;
        private List<Audience> guardList;
        private List<Audience> vipList;

        public List<Audience> getUserList() {
            return userList;
        }

        public void setUserList(List<Audience> userList) {
            this.userList = userList;
        }

        public List<Audience> getGuardList() {
            return guardList;
        }

        public void setGuardList(List<Audience> guardList) {
            this.guardList = guardList;
        }

        public List<Audience> getVipList() {
            return vipList;
        }

        public void setVipList(List<Audience> vipList) {
            this.vipList = vipList;
        }
    }
}
