// Stand-in for the Tencent QQ connect SDK's union id query (not served by any registry). QQ's
// servers cannot be reached here: the listener gets onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UnionInfo {
    public UnionInfo(Context context, QQToken token) {
    }

    public void getUnionId(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(Tencent.ERROR_NOT_AVAILABLE, Tencent.NOT_AVAILABLE, null));
        }
    }
}
