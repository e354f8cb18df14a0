/*
 * Shows each string in the list as a single-text label row, with no click handling of its own.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;

import java.util.List;

public class LabelListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public LabelListAdapter( List<String> data) {
        super(R.layout.list_label_item_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        convertLabel(helper, item);
    }

    protected void convertLabel(BaseViewHolder helper, String label){
        helper.setText(R.id.text_view, label);
    }
}
