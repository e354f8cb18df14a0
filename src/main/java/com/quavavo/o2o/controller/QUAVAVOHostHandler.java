package com.quavavo.o2o.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class QUAVAVOHostHandler implements IUriHandler {
    @Override
    public IUriHandler.IUHResult handUrl(Context context, Uri uri, Bundle bundle) {
        IUriHandler.IUHResult result = new IUriHandler.IUHResult();
        if (context == null || uri == null) {
            return result;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("quavavo".equals(scheme) && "com.quavavo.o2o.pro".equals(host)) {
            String jumpUrl = uri.getQueryParameter("scene");
            if(!TextUtils.isEmpty(jumpUrl)){
                // The inner URL is launched here. This result takes only its handled flag.
                result.handed = HandleUtil.handUri(context, jumpUrl);
            }
        }
        return result;
    }
}
