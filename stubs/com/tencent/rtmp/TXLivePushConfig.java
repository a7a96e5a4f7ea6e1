// Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePushConfig (not served): the pusher's settings; the app sets
// none, so the defaults hold.
package com.tencent.rtmp;

public class TXLivePushConfig {
}
