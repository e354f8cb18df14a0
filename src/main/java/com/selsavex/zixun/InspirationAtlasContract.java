package com.selsavex.zixun;

/**
 * The album screens (favourites, an album, editing) that InspirationPresenter serves.
 */
public interface InspirationAtlasContract {

    interface InspirationAtlasView extends BaseView2 {
    }
}
