/*
 * Fills search suggestion rows with the question title and its answer count. In the title, em tags
 * are renamed to msg before Html.fromHtml so that MyTagHandler renders the matched terms. The
 * count is formatted by TimeUtils.formatCount and given a fixed suffix.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.text.Html;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.model.wenda.QuestionSearchMainEntity;
import com.selsavex.zixun.widget.handler.MyTagHandler;

import java.util.List;

public class QuestionSearchAdapter extends BaseQuickAdapter<QuestionSearchMainEntity, BaseViewHolder> {

    public QuestionSearchAdapter(List<QuestionSearchMainEntity> data) {
        super(R.layout.item_question_search_key_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, QuestionSearchMainEntity item) {
        convertSearchKey(helper, item);
    }
    protected void convertSearchKey(BaseViewHolder helper, QuestionSearchMainEntity item) {
        ((TextView)helper.getView(R.id.tv_title)).setText(Html.fromHtml(item.getTitle().replace("<em>","<msg>").replace("</em>","</msg>"),null,new MyTagHandler(mContext)));
        // The count is shown even when it is zero.
        helper.setText(R.id.tv_count, TimeUtils.formatCount(item.getAnswerCount())+"个回答");
    }
}
