/*
 * Renders the reply detail screen as one mixed list whose rows depend on the item type: 1 is a
 * comment, 4 a comment title line, 6 the reply body with its images, and 7 the vote and reward
 * footer. The constructor maps each type to a layout. convert passes every item to convertItem,
 * which dispatches to convertComment, convertReplyDetail or inline setters. The footer's three
 * buttons share the listener given to setClickListener, while comment rows report taps through the
 * library's child-click registration. A nested adapter sizes reply images to the screen width and
 * opens a full-size viewer when one is tapped.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.wenda.AllTypesEntity;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;

import java.util.List;

public class CommentListAdapter extends BaseMultiItemQuickAdapter<AllTypesEntity, BaseViewHolder> {

    /**
     * The support, oppose and reward buttons all share this listener. It is read while rows are
     * bound, so it must be set before the footer row binds.
     */
    private NoDoubleClickListener clickListener;

    public CommentListAdapter(List<AllTypesEntity> data) {
        super(data);
        // These numbers must equal the values AllTypesEntity.getItemType returns for the matching
        // row kind.
        this.addItemType(6,R.layout.list_reply_content_item_layout);
        this.addItemType(7,R.layout.layout_reply_detail_page_footer);
        this.addItemType(1,R.layout.poster_comment_type_item);
        this.addItemType(4,R.layout.poster_comment_title_type_item);
    }

    @Override
    public void convert(BaseViewHolder helper, AllTypesEntity item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, AllTypesEntity item){
        // Any type without a case is left as its layout was inflated.
        switch (item.getItemType()){
            case 1:
                convertComment(helper, item.getComment());
                break;
            case 4:
                helper.setText(R.id.text_view,item.getComment().getContent());
                break;
            case 7:
                convertReplyDetail(helper,item.getReplyDetail());
                break;
            case 6:
                helper.setText(R.id.row_title,item.getReplyContent().getContent());
                ((RecyclerView)helper.getView(R.id.recycle_view)).setAdapter(new ReplyImageAdapter(mContext,item.getReplyContent().getImageList()));
                break;
        }
    }

    private void convertReplyDetail(BaseViewHolder helper,ReplyDetailEntity item){
        helper.setText(R.id.text_view3,item.getFormatTime());
        TextView textView5 = (TextView) helper.getView(R.id.text_view5);
        // The wording switches to the already-approved format once the user has supported; the
        // count shown is the same either way.
        textView5.setText(mContext.getString(item.isHasSupported() ? R.string.has_approved_count_format : R.string.approval_count_format, item.getSupportCount()));
        textView5.setSelected(item.isHasSupported());
        textView5.setOnClickListener(clickListener);
        final TextView textView6 = (TextView) helper.getView(R.id.text_view6);
        textView6.setText(mContext.getString(item.isHasOpposed() ? R.string.has_opposed_count_format : R.string.oppose_count_format, item.getOpposeCount()));
        textView6.setSelected(item.isHasOpposed());
        textView6.setOnClickListener(clickListener);
        textView6.setEnabled(!item.isHasSupported());
        // Once the user has voted either way, both buttons are disabled; otherwise both are
        // enabled. This overrides the enabled state given to textView6 just above.
        if(item.isHasOpposed()||item.isHasSupported()){
            textView5.setEnabled(false);
            textView6.setEnabled(false);
        }else {
            textView5.setEnabled(true);
            textView6.setEnabled(true);
        }
        TextView rewardTextView = helper.getView(R.id.reward_btn);
        // INVISIBLE keeps the button's space in the layout when the replier's type is 2, so the
        // neighbouring views do not shift.
        rewardTextView.setVisibility(item.getReplier().getType()==2? View.INVISIBLE:View.VISIBLE);
        rewardTextView.setOnClickListener(clickListener);
    }

    private void convertComment(BaseViewHolder helper, CommentItemEntity c){
        TextView contentText = helper.getView(R.id.text_view6);
        // Collapsed comments are limited to three lines, and expanded ones have no limit.
        if(c.isExpand()){
            contentText.setMaxLines(Integer.MAX_VALUE);
        }else {
            contentText.setMaxLines(3);
        }
        contentText.setText(c.getContent());
        // The line count is known only after layout, so the check is posted to the view's queue
        // and reads isExpand again when it runs.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                TextView checkAll = helper.getView(R.id.text_view7);
                if (contentText.getLineCount() > 3) {
                    checkAll.setVisibility(View.VISIBLE);
                    if (c.isExpand()) {
                        checkAll.setText(mContext.getString(R.string.furl));
                    } else {
                        checkAll.setText(mContext.getString(R.string.see_all));
                    }
                    // The see-all/collapse toggle registers for clicks only when the text runs
                    // past three lines.
                    helper.addOnClickListener(R.id.text_view7);
                } else {
                    checkAll.setVisibility(View.GONE);
                }
            }
        });

        helper.setText(R.id.text_view8,mContext.getString(R.string.format_middle_point,c.getFormatTime(),"回复"));
        JiaSimpleDraweeView imageView = helper.getView(R.id.image_view1);
        // Without a photo the avatar falls back to a fixed resource URI; otherwise the photo is
        // requested at 100 by 100.
        if(TextUtils.isEmpty(c.getUserPhoto())){
            imageView.setImageURI("res:///2131231211");
        }else {
            imageView.setImageUrl(c.getUserPhoto(),100,100);
        }
        helper.setText(R.id.text_view3,c.getUserName());
        // text_view9 is shown and clickable only on the viewer's own comments.
        if(c.isSelf()){
            helper.setVisible(R.id.text_view9,true);
            helper.addOnClickListener(R.id.text_view9);
        }else {
            helper.setVisible(R.id.text_view9,false);
        }
        helper.addOnClickListener(R.id.text_view4);
        TextView supportCount = helper.getView(R.id.text_view4);
        supportCount.setText(String.valueOf(c.getSupportCount()));
        supportCount.setSelected(c.isHasSupported());
        // The like drawable is set again on every bind, and its selected state follows
        // isHasSupported.
        supportCount.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(mContext, R.drawable.drawable_like), null, null, null);
        // This handles the quoted comment. If the quoted comment was deleted, only text_view1
        // shows inside relative_layout1. If there is no commentId, the whole block is hidden.
        // Otherwise the quoted text is built below.
        if(c.isCommentDelete()){
            helper.setVisible(R.id.text_view1,true);
            helper.setVisible(R.id.text_view2,false);
            helper.setVisible(R.id.text_view5,false);
            helper.setVisible(R.id.relative_layout1,true);
        }else {
            if(TextUtils.isEmpty(c.getCommentId())){
                helper.setVisible(R.id.relative_layout1,false);
            }else {
                helper.setVisible(R.id.relative_layout1,true);
                helper.setVisible(R.id.text_view1,false);
                final TextView contentTextView = helper.getView(R.id.text_view2);
                contentTextView.setVisibility(View.VISIBLE);
                // index holds the quoted user's name length, so the span covers exactly the name
                // after "@". For the name "Lee" the text is "@Lee" and the span runs from 1 to 4.
                int index = 0;
                if(c.getCommentUserName()!=null){
                    index = c.getCommentUserName().length();
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder("@");
                // The span only recolours the name with the colour resource; its click does
                // nothing.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mContext.getResources().getColor(R.color.color_0065a8));
                        ds.setUnderlineText(false);//去掉下划线
                    }
                    @Override
                    public void onClick(View widget) {

                    }
                };
                // A null or empty name adds no span, so the text starts with a bare "@".
                if(!TextUtils.isEmpty(c.getCommentUserName())){
                    ssb.append(c.getCommentUserName());
                    ssb.setSpan(clickableSpan,1,index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(!TextUtils.isEmpty(c.getCommentContent())){
                    // The quoted content follows the name with no separator, giving text like
                    // "@Leehello".
                    ssb.append(c.getCommentContent());
                }
                if(c.isCommentExpand()){
                    contentTextView.setMaxLines(Integer.MAX_VALUE);
                }else {
                    contentTextView.setMaxLines(3);
                }
                contentTextView.setText(ssb);
                // LinkMovementMethod lets the TextView pass touches to the ClickableSpan.
                contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                final TextView allTextView = helper.getView(R.id.text_view5);

                // This is the same posted three-line check as the comment body, driven here by
                // isCommentExpand and toggling text_view5.
                contentTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentTextView.getLineCount() > 3) {
                            allTextView.setVisibility(View.VISIBLE);
                            if (c.isCommentExpand()) {
                                allTextView.setText(mContext.getString(R.string.furl));
                            } else {
                                allTextView.setText(mContext.getString(R.string.see_all));
                            }
                            helper.addOnClickListener(R.id.text_view5);
                        } else {
                            allTextView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    public void setClickListener(NoDoubleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows a reply's images as full-width rows. Each image is scaled to its own proportions, and
     * tapping one opens it full size.
     */
    static class ReplyImageAdapter extends BaseQuickAdapter<ImageEntity,BaseViewHolder> implements View.OnClickListener{
        private final int imageWidth;

        @Override
        public void convert(BaseViewHolder helper, ImageEntity item) {
            convertImage(helper, item);
        }

        public ReplyImageAdapter(Context context, List<ImageEntity> data) {
            super(R.layout.list_reply_content_image_item_layout, data);
            DisplayMetrics display = context.getResources().getDisplayMetrics();
            // Images span the screen width minus the dp28 dimension, computed once for each
            // adapter.
            imageWidth = display.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.dp28);
        }

        protected void convertImage(BaseViewHolder helper, ImageEntity imageEntity) {
            JiaSimpleDraweeView draweeView = helper.getView(R.id.row_image);
            // The tag carries the entity so the shared onClick knows which image was tapped.
            draweeView.setTag(imageEntity);
            draweeView.setOnClickListener(this);
            ViewGroup.LayoutParams params = draweeView.getLayoutParams();
            params.width = imageWidth;
            if (imageEntity.getWidth() != 0) {
                // The height keeps the source proportions: with imageWidth 1000, an 800x600 image
                // gets 1000*600/800 = 750. A zero width gives a square.
                params.height = imageWidth * imageEntity.getHeight() / imageEntity.getWidth();
            } else {
                params.height = imageWidth;
            }
            draweeView.setLayoutParams(params);
            draweeView.setImageUrl(imageEntity.getUrl());
            // The ratio is guarded on height instead, so a zero height gives a ratio of 1.
            float aspectRatio = imageEntity.getHeight() == 0 ? 1f : (float) imageEntity.getWidth() / imageEntity.getHeight();
            draweeView.setAspectRatio(aspectRatio);
        }

        @Override
        public void onClick(View v) {
            // The handler body sits between the MethodInfo enter and end calls.
            MethodInfo.onClickEventEnter(v, CommentListAdapter.class);
            ImageEntity image = (ImageEntity) v.getTag();
            if (image != null) {
                mContext.startActivity(ShowLargeImageActivity.createIntent(mContext, image, false));
                ((BaseActivity)mContext).overridePendingTransition(R.anim.popup_enter, R.anim.popup_out);
            }
            MethodInfo.onClickEventEnd();
        }
    }
}
