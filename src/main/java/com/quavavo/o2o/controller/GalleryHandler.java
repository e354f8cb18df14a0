/*
 * Adapts TukuLinkHandler's result to IUriHandler: each call asks the shared handler, then copies
 * its handled flag and intent into a new IUHResult.
 */
package com.quavavo.o2o.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavavo.o2o.link.TukuLinkHandler;
import com.quavavo.o2o.link.UrlHandler;

/**
 * Picture-library links for {@link HandleUtil}; the link rules are {@link TukuLinkHandler}'s.
 */
public class GalleryHandler implements IUriHandler {

    private final TukuLinkHandler handler = new TukuLinkHandler();

    @Override
    public IUHResult handUrl(Context context, Uri uri, Bundle bundle) {
        UrlHandler.HandleResult handled = handler.handle(context, uri, bundle);
        IUHResult result = new IUHResult();
        // A null result from the handler leaves handed false and intent null, so the link counts
        // as not taken.
        if (handled != null) {
            result.handed = handled.handled;
            result.intent = handled.intent;
        }
        return result;
    }
}
