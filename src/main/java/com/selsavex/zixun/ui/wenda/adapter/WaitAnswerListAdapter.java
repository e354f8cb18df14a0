/*
 * Binds each waiting question into a row showing its title and formatted time. It registers three
 * child views (text_view2, row_btn and linear_layout1) for child clicks, so the owning screen's
 * listener can tell the three apart by view id. convert only passes to bindAnswer.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.wenda.WaitAnswerEntity;

import java.util.List;

public class WaitAnswerListAdapter extends BaseQuickAdapter<WaitAnswerEntity, BaseViewHolder> {

    public WaitAnswerListAdapter(List<WaitAnswerEntity> data) {
        super(R.layout.list_row_wait_answer_item_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, WaitAnswerEntity item) {
        bindAnswer(helper, item);
    }

    protected void bindAnswer(BaseViewHolder helper, WaitAnswerEntity item) {
        helper.setText(R.id.row_title, item.getTitle());
        helper.setText(R.id.text_view1, item.getFormatTime());
        helper.addOnClickListener(R.id.text_view2);
        helper.addOnClickListener(R.id.row_btn);
        helper.addOnClickListener(R.id.linear_layout1);
    }
}
