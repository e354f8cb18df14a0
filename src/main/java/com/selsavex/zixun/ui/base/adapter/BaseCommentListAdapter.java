/*
 * Binds a mixed list of section titles (type 0) and comments (type 1) into RecyclerView rows, and
 * routes taps on them to three abstract hooks that a subclass implements. convert passes each row
 * to convertItem, which styles titles itself and hands comment rows to convertCommentBody. That
 * method fills in the HTML body with clickable links, badges, avatar, floor, like count, a
 * quoted-comment block and two nested image grids. The editMode flag is read both while binding
 * and on clicks. The two nested image adapters open the tapped picture in the large-image screen.
 */
package com.selsavex.zixun.ui.base.adapter;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.DrawableTextTarget;
import com.selsavex.zixun.HtmlParser;
import com.selsavex.zixun.LinkUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.html.StyleTagHandler;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.widget.JiaPortraitView;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses decide what a like, an action tap and a row tap do; this class only filters the
 * events down to comment rows and forwards them.
 */
public abstract class BaseCommentListAdapter extends BaseMultiItemQuickAdapter<CommentItemEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Created lazily on first use and then shared by every row's own-image grid, so all rows use
     * one decoration instance.
     */
    private RecyclerView.ItemDecoration imageDecoration;
    /**
     * Same lazy, shared pattern, but for the grid of the quoted comment's images.
     */
    private RecyclerView.ItemDecoration commentImageDecoration;

    /**
     * Hides the reply button and the quoted block, and suppresses row taps. setEditMode does not
     * notify the adapter, so only rows bound after the change pick it up.
     */
    private boolean editMode = false;

    public BaseCommentListAdapter(List<CommentItemEntity> data) {
        super(data);
        // item type 1: comment, item type 0: section title
        addItemType(1, R.layout.poster_comment_type_item);
        addItemType(0, R.layout.poster_comment_title_type_item);

        // The adapter registers itself for both child and row clicks, so the two on... methods
        // below are the entry points for all taps.
        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void convert(BaseViewHolder holder, CommentItemEntity bean) {
        convertItem(holder, bean);
    }

    /**
     * Protected so a subclass can change binding per type; any type other than 0 or 1 leaves the
     * recycled view as it is.
     */
    protected void convertItem(BaseViewHolder holder, CommentItemEntity bean) {

        switch (bean.getItemType()) {
            case 0:
                TextView textView = (TextView) holder.getView(R.id.text_view);
                // A hot title only gains the leading icon; the text colour is assigned only in the
                // non-hot branch.
                if (bean.isHot()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hot, 0, 0, 0);
                } else {
                    textView.setTextColor(ResourceUtils.getColor(mContext, R.color.color_text_black));
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                holder.setText(R.id.text_view, bean.getContent());
                break;
            case 1:
                // The divider is hidden under the last comment of a group.
                holder.setVisible(R.id.divider, !bean.isLast());

                convertCommentBody(holder, bean);
                break;
            default:

                break;
        }
    }

    private void convertCommentBody(BaseViewHolder holder, CommentItemEntity bean) {
        TextView textView6 = (TextView) holder.getView(R.id.text_view6);

        String content = bean.getContent();
        // Whitespace-only content counts as empty and hides the body view entirely.
        if (!TextUtils.isEmpty(bean.getContent().trim())) {
            textView6.setVisibility(View.VISIBLE);
            // Images in the HTML start out with the mid-size default placeholder drawable, and
            // style tags are handled against this same TextView.
            Spanned text = HtmlParser.fromHtml(content,
                    new DrawableTextTarget(textView6, ResourceUtils.getDrawable(mContext, R.drawable.bg_default_mid), null, false),
                    new StyleTagHandler(textView6));
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Plain URLs in the already parsed text become spans that open through UrlRouter2, in
            // addition to links the HTML produced.
            LinkUtils.linkifyUrls(builder, new LinkUtils.UrlClickListener() {
                @Override
                public void onUrlClick(String url) {
                    UrlRouter2.openUrl(mContext, url);
                }
            });
            textView6.setText(builder);
            // Without LinkMovementMethod the TextView would not deliver taps to the clickable
            // spans.
            textView6.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView6.setVisibility(View.GONE);
        }


        if (bean.isRecommend()) {
            // With this holder, setGone(id, true) makes the view visible, so the badge shows only
            // for recommended comments.
            holder.setGone(R.id.iv_good_comment, true);
            int imgResId = R.mipmap.ic_good_comment;
            // Levels 1, 2 and 3 pick their own icons; any other level keeps the generic
            // good-comment icon. For example, level 2 gives ic_reliable, while level 0 or 4 gives
            // ic_good_comment.
            if (bean.getRecommendLevel() == 1) {
                imgResId = R.mipmap.ic_mindful;
            } else if (bean.getRecommendLevel() == 2) {
                imgResId = R.mipmap.ic_reliable;
            } else if (bean.getRecommendLevel() == 3) {
                imgResId = R.mipmap.ic_professional;
            }
            holder.setImageResource(R.id.iv_good_comment, imgResId);
        } else {
            holder.setGone(R.id.iv_good_comment, false);
        }
        // The marker in text_view1 appears when the comment's user id matches the poster id;
        // TextUtils.equals is also true when both ids are null.
        if (TextUtils.equals(bean.getPosterId(), bean.getUserId())) {
            holder.getView(R.id.text_view1).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.text_view1).setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_time, bean.getFormatTime());

        JiaSimpleDraweeView imageView1 = holder.getView(R.id.iv_user_level);
        TextView tvExpert = holder.getView(R.id.tv_expert);

        // An administrator tag wins over the other badges: the expert tag is hidden and the level
        // image shows the fixed admin icon instead of the user's level icon.
        if ("管理员".equals(bean.getAdminTag())) {
            tvExpert.setVisibility(View.GONE);
            imageView1.setVisibility(View.VISIBLE);
            imageView1.setImageResource(R.mipmap.bg_admin_icon_new);
        } else {
            if (!TextUtils.isEmpty(bean.getProfessorTag())) {
                tvExpert.setVisibility(View.VISIBLE);
                tvExpert.setText(bean.getProfessorTag());
            } else {
                tvExpert.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getLevelIcon())) {
                imageView1.setVisibility(View.VISIBLE);
                imageView1.setImageUrl(bean.getLevelIcon());
            } else {
                imageView1.setVisibility(View.GONE);
            }
        }

        JiaPortraitView imageView = holder.getView(R.id.image_view1);
        // With no photo URL the avatar falls back to a fixed bundled resource URI; otherwise the
        // photo is loaded at 100 by 100.
        if(TextUtils.isEmpty(bean.getUserPhoto())){
            imageView.setPortraitUrl("res:///2131231211");
        } else {
            imageView.setPortraitUrl(bean.getUserPhoto(), 100, 100);
        }
        // Only forum level "V5" draws the ring; the explicit false branch resets recycled avatars.
        if ("V5".equals(bean.getForumLevel())){
            imageView.setShowRing(true);
        }else {
            imageView.setShowRing(false);
        }
        holder.addOnClickListener(R.id.image_view1);
        holder.setText(R.id.text_view3, bean.getUserName());
        // Only positive floors are written; otherwise text_view4 is cleared.
        if (bean.getFloor() > 0) {
            // For example, floor 12 is shown as "12楼".
            holder.setText(R.id.text_view4, bean.getFloor() + "楼");
        } else {
            holder.setText(R.id.text_view4, "");
        }

        holder.addOnClickListener(R.id.text_view8);
        TextView likeView = holder.getView(R.id.text_view8);
        int supportCount = bean.getSupportCount();
        // A zero count shows the word "赞" instead of "0"; a count of 5 shows "5". The selected
        // state tracks whether the current user has already liked the comment.
        if (supportCount == 0) {
            likeView.setText("赞");
        } else {
            likeView.setText(String.valueOf(supportCount));
        }
        likeView.setSelected(bean.isHasSupported());
        likeView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(mContext, R.drawable.drawable_like1), null, null, null);

        TextView tvReply = holder.getView(R.id.tv_reply);
        // In edit mode the reply label becomes INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        if (!editMode) {
            tvReply.setVisibility(View.VISIBLE);
            tvReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reply2, 0, 0, 0);
            // Taps on the quoted block are registered only outside edit mode.
            holder.addOnClickListener(R.id.content_lay1);
        } else {
            tvReply.setVisibility(View.INVISIBLE);
        }

        // A deleted comment keeps the quoted block visible, clears its text and hides both image grids.
        if (bean.isCommentDelete()) {
            holder.setVisible(R.id.content_lay1, true);
            holder.setText(R.id.tv_last, "");
            holder.setText(com.quavavo.o2o.pro.R.id.tv_content, "");
            holder.setText(R.id.tv_floor, "");
            holder.setGone(R.id.recycler_view1, false);
            holder.setGone(com.quavavo.o2o.pro.R.id.recycler_view, false);
        } else {
            // Edit mode hides the quoted block even when quoted content exists; outside edit mode,
            // empty quoted content hides it too.
            if (editMode) {
                holder.setGone(R.id.content_lay1, false);
            } else if (TextUtils.isEmpty(bean.getCommentContent())) {
                holder.setGone(R.id.content_lay1, false);
            } else {
                holder.setVisible(R.id.content_lay1, true);
                // The label prefixes the quoted author's name with "原帖：", and the quoted floor
                // gets the same "楼" suffix as the row's own floor.
                holder.setText(R.id.tv_last, "原帖：" + bean.getCommentUserName());
                holder.setText(com.quavavo.o2o.pro.R.id.tv_content, bean.getCommentContent());
                holder.setText(R.id.tv_floor, bean.getCommentFloor() + "楼");

                List<ImageEntity> commImageList = bean.getCommImageList();
                RecyclerView rvImage = holder.getView(R.id.recycler_view1);
                if (commentImageDecoration == null) {
                    commentImageDecoration = new GridItemDecoration(mContext.getResources(), 3, R.dimen.dp5, false);
                }
                // Removing before adding keeps a recycled RecyclerView from stacking the same
                // decoration again on every bind.
                rvImage.removeItemDecoration(commentImageDecoration);
                rvImage.addItemDecoration(commentImageDecoration);

                if (commImageList == null || commImageList.isEmpty()) {
                    rvImage.setVisibility(View.GONE);
                } else {
                    rvImage.setVisibility(View.VISIBLE);
                    // The nested adapter is created on the first bind of this holder and reused
                    // with setNewData afterwards, so recycling does not build new adapters.
                    if (rvImage.getAdapter() == null) {
                        // at most three images of the quoted comment are shown
                        List<ImageEntity> entities;
                        if (commImageList.size() > 3) {
                            // Copying into a new ArrayList matters because the image click handler
                            // casts getData() to ArrayList, and a subList view is not one. For
                            // example, five quoted images become a new list of the first three.
                            entities = new ArrayList<>(commImageList.subList(0, 3));
                        } else {
                            entities = commImageList;
                        }
                        BaseQuickAdapter quickAdapter = createCommentImageAdapter(entities);
                        rvImage.setAdapter(quickAdapter);
                    } else {
                        BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) rvImage.getAdapter();
                        baseQuickAdapter.setNewData(commImageList.size() > 3 ? new ArrayList<>(commImageList.subList(0, 3)) : commImageList);
                    }
                }
            }
            // Unlike the quoted images, the comment's own image list is shown in full, with no cap
            // of three.
            RecyclerView recyclerView = (RecyclerView) holder.getView(com.quavavo.o2o.pro.R.id.recycler_view);
            if (imageDecoration == null) {
                imageDecoration = new GridItemDecoration(mContext.getResources(), 3, R.dimen.dp5, false);
            }
            recyclerView.removeItemDecoration(imageDecoration);
            recyclerView.addItemDecoration(imageDecoration);
            List<ImageEntity> imageList = bean.getImageList();
            if (imageList == null || imageList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                if (recyclerView.getAdapter() == null) {
                    BaseQuickAdapter imageAdapter = createImageAdapter(imageList);
                    recyclerView.setAdapter(imageAdapter);
                } else {
                    BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
                    baseQuickAdapter.setNewData(imageList);
                }
            }
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item means the position has no data, so the tap is dropped before the cast.
        if (adapter.getItem(position) == null) {
            return;
        }
        CommentItemEntity entity = (CommentItemEntity) adapter.getItem(position);
        // Taps on section titles are ignored; only comment rows reach the handlers below.
        if (entity.getItemType() != 1) {
            return;
        }

        switch (view.getId()) {
            case R.id.text_view8:
                // Fast-click throttling keeps rapid taps from sending repeated like requests to
                // the subclass.
                if (CommonUtils.isNotFastClick()) {
                    onSupportClick(entity, position);
                }

                break;
            case R.id.image_view1:
                mContext.startActivity(InfoUserActivity.newIntent(mContext, entity.getUserId()));
                break;
            case R.id.text_view5:
                entity.setCommentExpand(!entity.isCommentExpand());
                // The listener's position is a data index, but notifyItemChanged needs an adapter
                // position, so the header count is added. With one header and data position 4, row
                // 5 is refreshed.
                adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
                break;
            case R.id.text_view9:
                onCommentActionClick(entity, position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.getItem(position) == null) {
            return;
        }
        CommentItemEntity entity = (CommentItemEntity) adapter.getItem(position);
        if (entity.getItemType() != 1) {
            return;
        }
        // Row taps open a comment only outside edit mode.
        if (!editMode) {
            onCommentClick(entity);
        }
    }

    /**
     * Public factory for the comment's own image grid; a subclass can override it to supply
     * another adapter.
     */
    public BaseQuickAdapter createImageAdapter(List<ImageEntity> entities) {
        CoverImageAdapter quickAdapter = new CoverImageAdapter(R.layout.item_image, entities);
        return quickAdapter;
    }

    /**
     * Factory for the quoted comment's grid, which receives at most three entries from
     * convertCommentBody.
     */
    public BaseQuickAdapter createCommentImageAdapter(List<ImageEntity> entities) {
        ThumbImageAdapter quickAdapter = new ThumbImageAdapter(R.layout.item_image, entities);
        return quickAdapter;
    }

    protected abstract void onCommentActionClick(CommentItemEntity entity, int position);

    protected abstract void onSupportClick(CommentItemEntity entity, int position);

    protected abstract void onCommentClick(CommentItemEntity entity);

    /**
     * Loads each image at 200 by 200. A tap opens the large-image screen with this adapter's whole
     * list, starting at the tapped index and with its button hidden.
     */
    static class CoverImageAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {

        public CoverImageAdapter(int layoutResId, List<ImageEntity> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, ImageEntity bean) {
            bindImage(holder, bean);
        }

        protected void bindImage(final BaseViewHolder holder, ImageEntity bean) {
            JiaSimpleDraweeView drawableView = holder.getView(R.id.cover);
            drawableView.setImageUrl(bean.getUrl(), 200, 200);
            drawableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, BaseCommentListAdapter.class);
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it stays correct after the list has shifted.
                    Intent intent = ShowLargeImageActivity.createIntent(mContext, (ArrayList<ImageEntity>) getData(), holder.getAdapterPosition());
                    intent.putExtra("extra_show_btn", false);
                    mContext.startActivity(intent);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    /**
     * Same behaviour as CoverImageAdapter, but it requests the smaller 180 by 180 size used for
     * quoted-comment thumbnails.
     */
    static class ThumbImageAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {

        public ThumbImageAdapter(int layoutResId, List<ImageEntity> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, ImageEntity bean) {
            bindImage(holder, bean);
        }

        protected void bindImage(final BaseViewHolder holder, ImageEntity bean) {
            JiaSimpleDraweeView drawableView = holder.getView(R.id.cover);
            drawableView.setImageUrl(bean.getUrl(), 180, 180);
            drawableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, BaseCommentListAdapter.class);
                    // The list passed on is this adapter's data, meaning the at-most-three quoted
                    // images, not the quoted comment's full list.
                    Intent intent = ShowLargeImageActivity.createIntent(mContext, (ArrayList<ImageEntity>) getData(), holder.getAdapterPosition());
                    intent.putExtra("extra_show_btn", false);
                    mContext.startActivity(intent);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }
}
