/*
 * Lists forum notifications with the sender's avatar, name, time and a label chosen by message
 * type. Below that it shows the message content and either a quoted comment or the entity's
 * content with an optional cover image. Clicks on the return area and the content area are left to
 * the base adapter's child-click listener.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.model.quanzi.MessageEntity;

import java.util.List;

public class InfoFromMessageAdapter extends BaseQuickAdapter<MessageEntity, BaseViewHolder> {

    public InfoFromMessageAdapter(List<MessageEntity> list) {
        super(R.layout.item_info_forum_message, list);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageEntity item) {
        bindMessageItem(helper, item);
    }

    protected void bindMessageItem(BaseViewHolder helper, MessageEntity item) {
        JiaSimpleDraweeView headImg = (JiaSimpleDraweeView) helper.getView(R.id.img_heard);
        headImg.setImageUrl(item.getSenderHeaderUrl());
        helper.setText(R.id.tv_name, item.getSenderName());
        helper.setText(R.id.tv_time, item.getFormatSendTime());
        helper.setText(R.id.tv_type,getMessageTypeText(item.getMessageType()));
        TextView tvContent = (TextView)helper.getView(R.id.tv_title);
        if(TextUtils.isEmpty(item.getContent())){
            tvContent.setVisibility(View.GONE);
        }else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(item.getContent());
            // Non-empty content is limited to two lines by TextViewEllipsizer.
            TextViewEllipsizer.ellipsizeLines(tvContent,2);
        }

        final JiaSimpleDraweeView image = (JiaSimpleDraweeView) helper.getView(R.id.img_content);

        // Types 1 and 3 never show a cover image and put a label prefix before the entity content.
        // All other types show the cover only when its URL is non-empty, requested at 40dp by
        // 40dp.
        if (item.getMessageType() == 1||item.getMessageType() == 3) {
            helper.setGone(R.id.img_content, false);
            helper.setText(com.quavavo.o2o.pro.R.id.tv_content, "我的评论：" + item.getEntityContent());
        }else{
            if (TextUtils.isEmpty(item.getEntityCoverUrl())) {
                helper.setGone(R.id.img_content, false);
            } else {
                helper.setGone(R.id.img_content, true);
                image.setImageUrl(item.getEntityCoverUrl(),
                        DensityUtils.dpToPx(40f), DensityUtils.dpToPx(40f));
            }
            helper.setText(com.quavavo.o2o.pro.R.id.tv_content, item.getEntityContent());
        }
        //回复 点赞评论不展示 return点击事件
        if(item.getMessageType() == 3||item.getMessageType() == 2){
            helper.setGone(R.id.fl_return,false);
        }else {
            helper.setGone(R.id.fl_return,true);
        }
        // Both areas report clicks through the base adapter's child-click listener, so the hosting
        // screen decides what each tap does.
        helper.addOnClickListener(R.id.fl_return);
        helper.addOnClickListener(R.id.cl_content);
    }

    /**
     * 0 帖子被评论
     * 1 评论被回复
     * 2 帖子被点赞
     * 3 评论被点赞
     */
    private String getMessageTypeText(int msgType){
        // Any type outside 0 to 3 leaves the label as the empty string.
        String lable = "";
        switch (msgType) {
            case 0:
                lable = "评论了你的帖子";
                break;
            case 1:
                lable = "回复了你的评论";
                break;
            case 2:
                lable = "赞了你的帖子";
                break;
            case 3:
                lable = "赞了你的评论\n";
                break;
        }
        return lable;
    }
}
