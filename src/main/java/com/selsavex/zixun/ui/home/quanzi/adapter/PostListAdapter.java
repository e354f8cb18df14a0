/*
 * Adds a hot-activity row type to BasePostListAdapter and binds it through the bindHotActivity
 * hook. The row loads the first activity's banner and resizes the view to the image's aspect ratio
 * once it arrives. A tap routes to the activity's target page through UrlRouter2 and logs an
 * analytics event.
 */
package com.selsavex.zixun.ui.home.quanzi.adapter;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.post.ActivityBean;
import com.selsavex.zixun.model.post.PostItemBean;
import com.segment.analytics.ObjectInfo;

import java.util.List;

public class PostListAdapter extends BasePostListAdapter {
    public PostListAdapter(List<PostItemBean> data) {
        super(data);


        // Only items whose getItemType returns 10 use this layout.
        addItemType(10, R.layout.list_row_hot_activity_item_layout);
    }

    @Override
    void bindHotActivity(BaseViewHolder helper, PostItemBean item) {
        // Other item types pass through this hook untouched.
        if (item.getItemType() == 10) {
            final JiaSimpleDraweeView imageView = (JiaSimpleDraweeView) helper.getView(com.quavavo.o2o.pro.R.id.image_view);
            // Only the first activity is shown, so the list must be non-empty or get(0) throws.
            final ActivityBean activityBean = (ActivityBean) item.getHotActivity().get(0);
            imageView.setImageUrl(activityBean.getImageUrl(), null, new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, ImageInfo info, Animatable anim) {
                    // The ratio is width over height: a 750×300 banner gives 2.5, and the view's
                    // height then follows its width.
                    float asp = (float) info.getWidth() / info.getHeight();
                    imageView.setAspectRatio(asp);

                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PostListAdapter.class);
                    UrlRouter2.open(mContext, activityBean.getTargetPage());
                    ObjectInfo objectInfo = new ObjectInfo();
                    objectInfo.put("activity_id","");
                    MyApp.getInstance().getAnalyticsAgent().trackEvent("new_note_activity_click", objectInfo);
                    MethodInfo.onClickEventEnd();
                }
            });

        }
    }
}
