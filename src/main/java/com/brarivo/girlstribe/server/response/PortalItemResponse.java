/*
 * Holds a list of portal entries, each an inner PortalItemBean with an id, a name, an icon name
 * and two boolean flags. It is a plain Serializable holder with no BaseResponse status fields.
 * getList never returns null and gives a new, unstored empty list instead.
 */
package com.brarivo.girlstribe.server.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PortalItemResponse implements Serializable {
    private List<PortalItemBean> list;

    /**
     * Because the fallback list is created per call, getList().add(...) on an unset response is
     * discarded, so use setList to attach entries.
     */
    public List<PortalItemBean> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<PortalItemBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "PCenterItemResult{" +
                "list=" + list +
                '}';
    }

    /**
     * This is a non-static inner class, so each bean is tied to an enclosing PortalItemResponse
     * and cannot be constructed without one. When unset, id reads 0, showCount and cornerMark read
     * false, and the two strings read null.
     */
    public class PortalItemBean implements Serializable {
        private int id;
        private String name;
        private String iconName;
        private boolean showCount;
        private boolean cornerMark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public boolean isShowCount() {
            return showCount;
        }

        public void setShowCount(boolean showCount) {
            this.showCount = showCount;
        }

        public boolean isCornerMark() {
            return cornerMark;
        }

        public void setCornerMark(boolean cornerMark) {
            this.cornerMark = cornerMark;
        }

        @Override
        public String toString() {
            return "PCenterItemBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", iconName='" + iconName + '\'' +
                    ", showCount=" + showCount +
                    ", cornerMark=" + cornerMark +
                    '}';
        }
    }
}
