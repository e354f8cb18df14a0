/*
 * Lays out question images as full-width rows: each image takes the screen width minus a fixed
 * dimension, with a height that keeps its own proportions. The width is computed once in the
 * constructor, and each bind in convertImage applies it to the view's layout params, then sets the
 * aspect ratio and finally loads the URL.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.ImageEntity;

import java.util.List;

public class ImageListAdapter  extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {
    private final int imageWidth;
    public ImageListAdapter(Context context, List<ImageEntity> data) {
        super(R.layout.list_wenda_image_item_layout, data);
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        imageWidth = display.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.dp28);
    }

    @Override
    public void convert(BaseViewHolder helper, ImageEntity item) {
        convertImage(helper, item);
    }

    protected void convertImage(BaseViewHolder helper, ImageEntity imageEntity) {
        JiaSimpleDraweeView draweeView = helper.getView(R.id.row_image);
        ViewGroup.LayoutParams params = draweeView.getLayoutParams();
        params.width = imageWidth;
        // Scaling needs both dimensions to be positive. With imageWidth 1000, a 400x300 image gets
        // 1000*300/400 = 750. Otherwise the row is square and the aspect ratio falls back to 1.
        if (imageEntity.getWidth() > 0 && imageEntity.getHeight() > 0) {
            params.height = imageWidth * imageEntity.getHeight() / imageEntity.getWidth();
        } else {
            params.height = imageWidth;
        }
        draweeView.setLayoutParams(params);
        float aspectRatio = imageEntity.getHeight() > 0 && imageEntity.getWidth() > 0 ? (float) imageEntity.getWidth() / imageEntity.getHeight() : 1f;
        draweeView.setAspectRatio(aspectRatio);
        draweeView.setImageUrl(imageEntity.getUrl());
    }
}
