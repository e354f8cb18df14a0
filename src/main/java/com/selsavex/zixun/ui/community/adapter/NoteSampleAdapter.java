/*
 * Binds post rows for a BaseQuickAdapter list. convert hands each row to bindItem, which shows a
 * delete button only on the signed-in user's own posts, picks a cover image and fills in the title
 * and the view and comment counts. The constructor installs LoadMoreStyle, so the library's
 * load-more footer uses this app's layout and view ids. Subclasses can override bindItem to change
 * how a row is bound.
 */
package com.selsavex.zixun.ui.community.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CountFormatter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.post.PostItemBean;

import java.util.List;

public class NoteSampleAdapter extends BaseQuickAdapter<PostItemBean, BaseViewHolder> {

    public NoteSampleAdapter(final int layoutResId, List<PostItemBean> data) {
        super(layoutResId, data);
        setLoadMoreView(new LoadMoreStyle());
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, PostItemBean postItemBean) {
        bindItem(baseViewHolder,postItemBean);
    }

    /**
     * 绑定item
     */
    protected void bindItem(BaseViewHolder holder, PostItemBean postItemBean) {
        // Registering del_btn lets the adapter's child-click listener receive delete taps. The
        // next line only controls whether the button is visible.
        holder.addOnClickListener(R.id.del_btn);
        // isLoggedIn is checked first, so getUser is read only when someone is signed in;
        // otherwise the && short-circuits and the button is hidden.
        holder.setVisible(R.id.del_btn, AppPrefs.isLoggedIn() && AppPrefs.getUser().getId().equals(postItemBean.getUserId()));
        JiaSimpleDraweeView coverImageView = holder.getView(R.id.cover);
        // A 2:1 ratio matches the 600x300 size requested for both image sources below.
        coverImageView.setAspectRatio(2f);
        // Cover choice: an explicit cover URL wins, then the first entry of the image list, and
        // otherwise the view is hidden. For example, an empty cover URL and a list of three images
        // shows the first image.
        if (!TextUtils.isEmpty(postItemBean.getCoverImageUrl())) {
            coverImageView.setVisibility(View.VISIBLE);
            coverImageView.setImageUrl(postItemBean.getCoverImageUrl(), 600, 300);
        } else if (postItemBean.getImgList() != null && !postItemBean.getImgList().isEmpty()) {
            coverImageView.setVisibility(View.VISIBLE);
            List<ImageEntity> images = postItemBean.getImgList();
            if (images != null && !images.isEmpty()) {
                coverImageView.setImageUrl(images.get(0).getUrl(), 600, 300);
            }
        } else {
            // GONE rather than INVISIBLE, so a post without images takes no space for a cover.
            coverImageView.setVisibility(View.GONE);
        }
        holder.setText(R.id.title, postItemBean.getTitle());
        // Both counts go through CountFormatter.formatCount with 4 and are then placed into their
        // string resources.
        holder.setText(R.id.read_count, mContext.getString(R.string.browse_format1, CountFormatter.formatCount(postItemBean.getBrowseCount(), 4)));
        holder.setText(R.id.discuss_count, mContext.getString(R.string.discuss_count, CountFormatter.formatCount(postItemBean.getCommentCount(), 4)));
    }

    /**
     * Maps the library's loading, failed and ended footer states to views inside
     * quick_view_load_more1.
     */
    static class LoadMoreStyle extends LoadMoreView {

        @Override
        public int getLayoutId() {
            return R.layout.quick_view_load_more1;
        }

        @Override
        public int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        public int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        public int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }
    }
}
