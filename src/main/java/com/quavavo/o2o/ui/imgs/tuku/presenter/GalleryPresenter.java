package com.quavavo.o2o.ui.imgs.tuku.presenter;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.ui.map.lifecycle.Action;

/**
 * What the big-picture browser asks of its presenter; perform() lets it go of the view.
 */
public interface GalleryPresenter extends Action {

    /** Reads the pictures the intent hands over and shows the one asked for. */
    void init(Intent intent);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** The current picture's load state (GalleryEntity img_state: 0 shown, 1 loading, 2 failed). */
    int getState();

    void retry();

    void onBackClick(View view);

    void onCollectClick();

    void onShareClick(View view);

    void onBottomBarClick(View view);

    void showSaveBar(boolean show);

    void onSaveClick();

    void onSaveImagesClick();
}
