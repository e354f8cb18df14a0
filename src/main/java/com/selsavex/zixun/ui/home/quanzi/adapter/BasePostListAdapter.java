/*
 * Binds post rows in a list with several item types. Types 1 to 4 all use one row layout, and
 * convert fills in the post fields only for those four types. Every item, post or not, is then
 * passed to bindHotActivity. The sortLatest flag and the two tag hooks are read again on each
 * bind.
 */
package com.selsavex.zixun.ui.home.quanzi.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.user.UserEntity;

import java.util.List;

/**
 * The forum's post rows by display type (1 video, 2 one picture, 3 several pictures, 4 text only):
 * author, title with the top and essence tags, summary, cover and counts. The author's portrait and
 * the delete button of one's own post go to the item-child click listener; subclasses bind their
 * extra row types in bindHotActivity.
 */
public abstract class BasePostListAdapter extends BaseMultiItemQuickAdapter<PostItemBean, BaseViewHolder> {

    /**
     * Starts true, so until setSortLatest(false) is called every row shows the display time.
     */
    private boolean sortLatest = true;

    public BasePostListAdapter(List<PostItemBean> data) {
        super(data);
        // The type does not pick a layout; here it only decides whether bindPost runs. Types
        // outside 1 to 4 get no layout from this constructor.
        for (int type = 1; type <= 4; type++) {
            addItemType(type, R.layout.list_row_post_item_layout);
        }
    }

    /** The latest-first list shows when a post was written, the essence list its last reply. */
    public void setSortLatest(boolean sortLatest) {
        // Only rows bound after this call read the new value; rows already on screen keep their
        // time text until they are bound again.
        this.sortLatest = sortLatest;
    }

    public boolean showTopTag() {
        return true;
    }

    public boolean showEssenceTag() {
        return true;
    }

    @Override
    protected void convert(BaseViewHolder helper, PostItemBean item) {
        // A post row has type 1 to 4; an item of type 5, for example, skips the post fields and is
        // bound only by the subclass.
        if (item.getItemType() >= 1 && item.getItemType() <= 4) {
            bindPost(helper, item);
        }
        // This runs after bindPost, so on a post row the subclass can still set or override any
        // view.
        bindHotActivity(helper, item);
    }

    abstract void bindHotActivity(BaseViewHolder helper, PostItemBean item);

    private void bindPost(BaseViewHolder helper, PostItemBean item) {
        ((JiaSimpleDraweeView) helper.getView(R.id.portrait)).setImageUrl(item.getUserAvatar());
        helper.setText(R.id.user_name, item.getUserName());
        // The format time is used only in the essence order, and only if it is not empty. With
        // sortLatest false and an empty format time, the display time is shown instead.
        helper.setText(R.id.time_text, sortLatest || TextUtils.isEmpty(item.getFormatTime())
                ? item.getDisplayTime() : item.getFormatTime());
        helper.setText(R.id.row_title, item.getTitle());
        // setGone shows the tag only when the hook and the item flag are both true; in every other
        // case the view is GONE.
        helper.setGone(R.id.text_view1, showTopTag() && item.isTop());
        helper.setGone(R.id.text_view2, showEssenceTag() && item.isRecommend());
        helper.setText(R.id.row_des, item.getFirstContentText());
        // Rows are recycled, so the selected state is set on every bind, in both directions, from
        // the read flag.
        helper.getView(R.id.row_des).setSelected(item.isHasRead());
        // For 12 comments and 30 likes this gives "12 回帖 · 30 赞".
        helper.setText(R.id.text_view3, item.getCommentCount() + " 回帖 · " + item.getSupportCount() + " 赞");

        String cover = null;
        // A video's preview image takes priority over the first picture; with neither, cover stays
        // null and the cover view is hidden.
        if (item.getVideo() != null) {
            cover = item.getVideo().getVideoPreviewUrl();
        } else if (item.getImgList() != null && !item.getImgList().isEmpty()) {
            ImageEntity image = item.getImgList().get(0);
            cover = image.getUrl();
        }
        JiaSimpleDraweeView coverView = helper.getView(R.id.cover_image);
        coverView.setVisibility(TextUtils.isEmpty(cover) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(cover)) {
            coverView.setImageUrl(cover.startsWith("http") || cover.startsWith("file://") ? cover : "file://" + cover);
        }
        // This follows the video object, not the cover, so a video with an empty preview URL still
        // shows the icon over a hidden cover.
        helper.setGone(R.id.icon_video, item.getVideo() != null);
        UserEntity user = AppPrefs.isLoggedIn() ? AppPrefs.getUser() : null;
        // The delete button shows only for a signed-in user whose id equals the post's user id; a
        // null post user id hides it.
        helper.setGone(R.id.del_btn, user != null && item.getUserId() != null && item.getUserId().equals(user.getId()));
        // These clicks reach the adapter's item-child click listener, with the row position, and
        // not the row click.
        helper.addOnClickListener(R.id.portrait);
        helper.addOnClickListener(R.id.del_btn);
    }
}
