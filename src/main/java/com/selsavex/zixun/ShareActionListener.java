package com.selsavex.zixun;

import com.selsavex.share.core.JiaShareResponse;

/** Told how a share sent through {@link ShareManager} ended. */
public interface ShareActionListener {

    void onShareSuccess(JiaShareResponse response);

    void onShareError(JiaShareResponse response);

    void onShareCancel(JiaShareResponse response);
}
