/*
 * Binds notification messages to rows: sender avatar, name, action text, send time, an optional
 * reply button, optional content text, an optional cover image and the target's title. convert
 * delegates to bindMessage. bindMessage maps the numeric message type to its action text through
 * getMessageTypeText, and also uses the type to choose how the title is shown.
 */
package com.selsavex.zixun.ui.home.quanzi.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.quanzi.MessageEntity;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageEntity,BaseViewHolder> {

    public MessageAdapter(List<MessageEntity> data) {
        super(R.layout.item_message, data);
    }

    @Override
    public void convert(final BaseViewHolder helper, final MessageEntity item) {
        bindMessage(helper, item);
    }
    protected void bindMessage(final BaseViewHolder helper, final MessageEntity item) {
        //加载头像
        ((JiaSimpleDraweeView) helper.getView(R.id.img_user_head)).setImageUrl(item.getSenderHeaderUrl());
        helper.setText(R.id.tv_from_name,item.getSenderName());
        int messageType = item.getMessageType();
        helper.setText(R.id.tv_type,getMessageTypeText(messageType));
        helper.setText(R.id.tv_time,item.getFormatSendTime());
        // The reply button appears only when the message carries a comment id. Its taps go to the
        // adapter's child-click listener.
        if(!TextUtils.isEmpty(item.getCommentId())){
            helper.setVisible(R.id.tv_reply,true);
            helper.addOnClickListener(R.id.tv_reply);

        }else{
            helper.setVisible(R.id.tv_reply,false);

        }
        // Empty content hides tv_title, so a recycled row does not keep the previous message's
        // text.
        if(!TextUtils.isEmpty(item.getContent())){
            helper.setText(R.id.tv_title,item.getContent());
            helper.setVisible(R.id.tv_title,true);

        }else{
            helper.setVisible(R.id.tv_title,false);

        }
        //设置对象图
        JiaSimpleDraweeView contentImage = (JiaSimpleDraweeView) helper.getView(R.id.img_content);
        // GONE collapses the image slot when there is no cover, so the text takes its width.
        if(!TextUtils.isEmpty(item.getEntityCoverUrl())){
            contentImage.setImageUrl(item.getEntityCoverUrl());
            contentImage.setVisibility(View.VISIBLE);
        }else {
            contentImage.setVisibility(View.GONE);
        }
        //设置标题
        if(messageType == 1 || messageType == 3){
            helper.setText(R.id.tv_content_title,"我的评论:"+item.getEntityContent());
        }else{
            helper.setText(R.id.tv_content_title,item.getEntityContent());
        }
    }

    /**
     * Maps codes 0 to 3 to their action texts; any other code returns the empty string, leaving
     * tv_type blank.
     */
    public String getMessageTypeText(int messageType) {
        String typeText = "";
        switch (messageType){
            case 0:
                typeText = "评论了你的帖子";
                break;
            case 1:
                typeText = "回复了你的评论";
                break;
            case 2:
                typeText = "赞了你的帖子";
                break;
            case 3:
                typeText = "赞了你的评论";
                break;
        }
        return typeText;
    }

}
