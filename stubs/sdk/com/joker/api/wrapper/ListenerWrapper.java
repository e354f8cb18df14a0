/*
 * Stand-in for Permissions4M (com.joker.api), written from this project's callers: the callbacks of a
 * permission request.
 */
package com.joker.api.wrapper;

import android.content.Intent;

public final class ListenerWrapper {

    private ListenerWrapper() {
    }

    /** Called with the request code of each permission of a request. */
    public interface PermissionRequestListener {
        void permissionGranted(int requestCode);

        void permissionDenied(int requestCode);

        /** Denied, and Android would show a rationale before asking again. */
        void permissionRationale(int requestCode);
    }

    /** A forced permission was denied for good: intent opens the settings page where the user can grant it. */
    public interface PermissionPageListener {
        void pageIntent(int requestCode, Intent intent);
    }
}
