package com.selsavex.zixun;

import com.selsavex.common.fresco.drawee_view.JiaPhotoDraweeView;

/**
 * A tap on a large photo (ShowLargeImageActivity closes the pager with it).
 */
public interface PhotoTapListener extends JiaPhotoDraweeView.OnViewTapListener {
}
