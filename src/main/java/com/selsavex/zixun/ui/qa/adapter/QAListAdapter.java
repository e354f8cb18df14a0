package com.selsavex.zixun.ui.qa.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.wenda.AnswerEntity;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.component.VoteBtn;

import java.util.List;

/**
 * The answers of a question in the older Q&A detail: the answerer (avatar, name, follow button),
 * the answer text, its time, a vote button, and a tag on the pinned quality answer. Avatar, follow
 * and vote are child clicks the screen handles.
 */
public class QAListAdapter extends BaseQuickAdapter<AnswerEntity, BaseViewHolder> {

    public QAListAdapter(List<AnswerEntity> data) {
        super(R.layout.list_row_qa_answer_item_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AnswerEntity item) {
        ((JiaSimpleDraweeView) helper.getView(R.id.row_portrait)).setImageUrl(item.getUser().getPhotoUrl());
        helper.setText(R.id.row_name, item.getUser().getAccountName())
                .setText(R.id.row_des, Html.fromHtml(item.getContent()))
                .setText(R.id.row_time, item.getFormatTime())
                .setGone(R.id.row_tag, item.isQuality());
        ((AttentionBtn) helper.getView(R.id.row_btn1)).bind(item.getUser().getUserId(), item.getUser().isHasAttention() ? 1 : 0);
        // 11 is the entity type of an answer.
        ((VoteBtn) helper.getView(R.id.row_btn2)).bind(item.getId(), 11, item.getSupportCount(), false);
        helper.addOnClickListener(R.id.row_portrait)
                .addOnClickListener(R.id.row_btn1)
                .addOnClickListener(R.id.row_btn2);
    }
}
