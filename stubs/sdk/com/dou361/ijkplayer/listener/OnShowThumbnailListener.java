// Stand-in for the dou361 ijkplayer views (not served by any registry): the thumbnail hook.
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}
