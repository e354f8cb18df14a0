/*
 * The contract for one link handler: handle reports whether it took the URI, plus an optional
 * intent to start.
 */
package com.quavavo.o2o.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public interface UrlHandler {
    HandleResult handle(Context context, Uri uri, Bundle extras);

    final class HandleResult {
        public boolean handled;
        public Intent intent;
    }
}
