// Stand-in for Tencent LiteAV's com.tencent.rtmp.ITXLivePlayListener (not served): play events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
