/*
 * Shows each selectable video as a thumbnail frame, loaded asynchronously by VideoFrameLoader,
 * next to its formatted play time.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.VideoFrameLoader;
import com.selsavex.zixun.model.post.VideoFileEntity;

import java.util.List;

public class ChooseVideoAdapter extends BaseQuickAdapter<VideoFileEntity, BaseViewHolder> {

    public ChooseVideoAdapter(List<VideoFileEntity> data) {
        super(R.layout.item_choose_video, data);

    }


    @Override
    public void convert(BaseViewHolder helper, VideoFileEntity item) {

        bindVideoItem(helper, item);
    }


    protected void bindVideoItem(BaseViewHolder helper, VideoFileEntity item) {
        final JiaSimpleDraweeView icon = ((JiaSimpleDraweeView) helper.getView(R.id.row_image1));
        // The URL tag lets the callback check that this view still shows the same item; a recycled
        // view rebound to another video carries a different tag, so a late frame for the old URL
        // is dropped.
        icon.setTag(R.id.tag_tv, item.getVideoUrl());
        VideoFrameLoader.loadVideoFrameAsync(item.getVideoUrl(), new VideoFrameLoader.FrameCallback() {
            @Override
            public void onJobDone(String url, Bitmap bitmap) {
                if ((url != null) && (url.equals(icon.getTag(R.id.tag_tv)))) {
                    icon.setImageBitmap(bitmap);
                }
            }
        });
        // Play time is divided by 1000 before formatting, e.g. 95000 becomes 95.
        helper.setText(R.id.text_view, TimeUtils.formatMinutesSeconds(item.getVideoPlayTime() / 1000L));
    }

}
