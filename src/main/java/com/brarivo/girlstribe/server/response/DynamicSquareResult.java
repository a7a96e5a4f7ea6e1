package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.DynamicSquare;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 动态列表; unread tells whether the user has unseen activity on their posts.
 */
public class DynamicSquareResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {
        private List<DynamicSquare> squareList;
        private boolean unread;

        public List<DynamicSquare> getSquareList() {
            return squareList == null ? new ArrayList<>() : squareList;
        }

        public boolean isUnread() {
            return unread;
        }
    }
}
