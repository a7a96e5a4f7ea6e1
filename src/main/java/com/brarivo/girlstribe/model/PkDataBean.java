package com.brarivo.girlstribe.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * The reply of the PK list (its data), and an item of that list: an anchor, or a header row whose
 * title is the header text and which shows a "more" link when more is set.
 */
public class PkDataBean extends SectionEntity<PkData> {

    private List<PkData> data;
    private boolean more;

    public PkDataBean(boolean isHeader, String header, boolean more) {
        super(isHeader, header);
        this.more = more;
    }

    public PkDataBean(PkData pkData) {
        super(pkData);
    }

    public List<PkData> getData() {
        return data;
    }

    public String getTitle() {
        return header;
    }

    public boolean isMore() {
        return more;
    }
}
