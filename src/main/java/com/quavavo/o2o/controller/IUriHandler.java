package com.quavavo.o2o.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * A handler of in-app links: it tells whether it took the uri and which screen opens it.
 */
public interface IUriHandler {

    IUHResult handUrl(Context context, Uri uri, Bundle bundle);

    class IUHResult {
        public boolean handed;
        public Intent intent;
    }
}
