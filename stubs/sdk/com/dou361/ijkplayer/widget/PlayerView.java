// Stand-in for the dou361 ijkplayer views (not served by any registry): the player screen built around a layout's
// root view. There is no player engine here: nothing plays, and the back key is left to the activity.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

public class PlayerView {
    public PlayerView(Activity activity, View rootView) {
    }

    public PlayerView setScaleType(int scaleType) {
        return this;
    }

    public PlayerView forbidTouch(boolean forbid) {
        return this;
    }

    public PlayerView hideMenu(boolean hide) {
        return this;
    }

    public PlayerView hideFullscreen(boolean hide) {
        return this;
    }

    public PlayerView setShowSpeed(boolean show) {
        return this;
    }

    public PlayerView hideHideTopBar(boolean hide) {
        return this;
    }

    public PlayerView showThumbnail(OnShowThumbnailListener listener) {
        return this;
    }

    public PlayerView setPlaySource(String url) {
        return this;
    }

    public PlayerView autoPlay(String url) {
        return this;
    }

    public PlayerView setPlayerBackListener(OnPlayerBackListener listener) {
        return this;
    }

    public PlayerView startPlay() {
        return this;
    }

    public PlayerView stopPlay() {
        return this;
    }

    public PlayerView onPause() {
        return this;
    }

    public PlayerView onResume() {
        return this;
    }

    public PlayerView onDestroy() {
        return this;
    }

    public PlayerView onConfigurationChanged(Configuration newConfig) {
        return this;
    }

    public boolean onBackPressed() {
        return false;
    }
}
