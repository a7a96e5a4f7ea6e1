package com.brarivo.girlstribe.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * An item of the home list: an anchor, or a header row, which shows the banner when showBanner is set.
 */
public class AnchorInfoBean extends SectionEntity<AnchorInfo> {

    private boolean showBanner;

    public AnchorInfoBean(boolean isHeader, String header, boolean showBanner) {
        super(isHeader, header);
        this.showBanner = showBanner;
    }

    public AnchorInfoBean(AnchorInfo anchorInfo) {
        super(anchorInfo);
    }

    public boolean isShowBanner() {
        return showBanner;
    }
}
