/*
 * Concrete receiver that keeps the empty handling of AbsGetuiPushReceiver unchanged.
 */
package com.selsavex.zixun.receiver;

import com.selsavex.zixun.receiver.base.AbsGetuiPushReceiver;

public class GetuiPushReceiver extends AbsGetuiPushReceiver {
}
