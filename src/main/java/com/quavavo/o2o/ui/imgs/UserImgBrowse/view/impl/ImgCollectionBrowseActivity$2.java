/*
 * Handles a click by branching on the presenter's current item type. Type 0 toggles the favorite
 * control against the current favorite state. Type 1 disables it and shows a loading toast. Type 2
 * sets the placeholder back to type 1, refreshes the adapter and shows a reload toast. Any other
 * type does nothing.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.view.impl;

import android.view.View;

import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.presenter.ImgBrowsePresenter;

class ImgCollectionBrowseActivity$2 implements View.OnClickListener {
    final ImgCollectionBrowseActivity this$0;

    ImgCollectionBrowseActivity$2(ImgCollectionBrowseActivity imgCollectionBrowseActivity) {
        this.this$0 = imgCollectionBrowseActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.this$0.presenter.getItemType()) {
            case 0:
                // setFavoriteEnabled gets the inverse of isFavorite(), so a favorited item passes
                // false.
                this.this$0.setFavoriteEnabled(this.this$0.isFavorite() ? false : true);
                return;
            case 1:
                this.this$0.setFavoriteEnabled(false);
                Toaster.show("加载中");
                return;
            case 2:
                this.this$0.adapter.setPlaceholderEntity(this.this$0.adapter.getPlaceholderEntity().setType(1));
                this.this$0.adapter.notifyDataSetChanged();
                ImgBrowsePresenter presenter = this.this$0.presenter;
                Toaster.show("重新加载中");
                return;
            default:
                return;
        }
    }
}
