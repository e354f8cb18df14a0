package com.quavavo.o2o.link;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public final class SceneHandler implements UrlHandler {

    @Override
    public final HandleResult handle(Context context, Uri uri, Bundle bundle) {
        HandleResult result = new HandleResult();

        if (context == null || uri == null) {
            return result;
        }

        if (!"quavavo".equals(uri.getScheme()) || !"com.quavavo.o2o.pro".equals(uri.getHost())) {
            return result;
        }

        String scene = uri.getQueryParameter("scene");
        if (!TextUtils.isEmpty(scene)) {
            // result.intent stays null, so the outer router starts nothing more. An empty scene
            // leaves the link unhandled.
            result.handled = UrlRouter.open(context, scene);
        }

        return result;
    }
}
