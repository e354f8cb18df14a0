/*
 * Binds questions into rows of a layout chosen by the caller, which must contain row_title and
 * row_subtitle. The title is rendered as HTML, and the subtitle shows the answer count through the
 * reply_format string.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.wenda.QuestionEntity;

import java.util.List;

public class QuestionListAdapter extends BaseQuickAdapter<QuestionEntity, BaseViewHolder> {

    public QuestionListAdapter(int layoutResId, List<QuestionEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, QuestionEntity item) {
        convertQuestion(helper, item);
    }

    protected void convertQuestion(BaseViewHolder helper, QuestionEntity question){
        helper.setText(R.id.row_title, Html.fromHtml(question.getTitle()))
                .setText(R.id.row_subtitle, mContext.getString(R.string.reply_format, question.getAnswerCount()));
        // The subtitle shows only when there is at least one answer; a count of zero hides it.
        helper.setGone(R.id.row_subtitle,question.getAnswerCount()>0);
    }
}
