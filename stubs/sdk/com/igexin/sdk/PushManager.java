// Stand-in for the Getui push SDK's PushManager (not served by any registry). No push service runs
// here: the app is never given a client id, and the receipt of a delivered message is taken with no
// push server to pass it on to.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts nothing: there is no push service to connect to. */
    public void initialize(Context context) {
    }

    /** No client id: the device never registered with a push server. */
    public String getClientid(Context context) {
        return null;
    }

    /** Taken: a message that was delivered is acknowledged (no push server to forward it to). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
