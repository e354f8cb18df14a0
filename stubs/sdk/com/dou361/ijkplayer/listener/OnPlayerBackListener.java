// Stand-in for the dou361 ijkplayer views (not served by any registry): the player's back button.
package com.dou361.ijkplayer.listener;

public interface OnPlayerBackListener {
    void onPlayerBack();
}
