package com.quavavo.o2o.ui.imgs.tuku.presenter.impl;

import com.quavavo.o2o.ui.imgs.tuku.view.GalleryView;

/**
 * Single pictures ("家居美图"): kept as favourites by their address.
 */
public class MtGalleryPresenter extends DefaultGalleryPresenter {

    public MtGalleryPresenter(GalleryView view) {
        super(view);
    }

    @Override
    protected boolean isSet() {
        return false;
    }
}
