package com.quavavo.o2o.index.message.msgUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.message.entity.PushMessage;

/**
 * Carries a push message that opens the app ("push_open_app" bundle: id, title, jump uri) from a
 * notification through the start screens, and opens its target once home is up.
 */
public final class MsgJustHandler {

    public static final String EXTRA_MSG_BUNDLE = "push_open_app";

    private MsgJustHandler() {
    }

    public static Bundle createPushOpenAppBundle(PushMessage message) {
        Bundle bundle = new Bundle();
        bundle.putString("id", message.getId());
        bundle.putString("title", message.getTitle());
        bundle.putString("jumpuri", message.getJumpuri());
        return bundle;
    }

    /** The message bundle the intent carries, or null. */
    public static Bundle getMsgBundle(Intent intent) {
        return intent == null ? null : intent.getBundleExtra(EXTRA_MSG_BUNDLE);
    }

    public static void putBundle(Intent intent, Bundle bundle) {
        intent.putExtra(EXTRA_MSG_BUNDLE, bundle);
    }

    /** Opens the target of the intent's message bundle, once: the bundle is taken off the intent. */
    public static boolean handler(Context context, Intent intent) {
        Bundle bundle = getMsgBundle(intent);
        if (bundle == null) return false;
        intent.removeExtra(EXTRA_MSG_BUNDLE);
        return handler(context, bundle);
    }

    /** Opens the message's jump uri; false when it has none or no handler takes it. */
    public static boolean handler(Context context, Bundle bundle) {
        String uri = bundle == null ? null : bundle.getString("jumpuri");
        return !TextUtils.isEmpty(uri) && HandleUtil.handUri(context, uri);
    }
}
