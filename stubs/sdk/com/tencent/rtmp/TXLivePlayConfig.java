// Stand-in for the Tencent LiteAV player's settings (not served by any registry).
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
