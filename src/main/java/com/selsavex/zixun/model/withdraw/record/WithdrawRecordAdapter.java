/*
 * Binds sectioned withdrawal records. Header rows show the section title. Item rows show one daily
 * withdrawal's review status, amount, date and payout label, plus a divider whose visibility
 * depends on the next row.
 */
package com.selsavex.zixun.model.withdraw.record;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;

import java.util.List;

public class WithdrawRecordAdapter extends BaseSectionQuickAdapter<WithdrawRecordSection, BaseViewHolder> {

    public WithdrawRecordAdapter(int layoutResId, int sectionHeadResId, List<WithdrawRecordSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, final WithdrawRecordSection item) {
        helper.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, final WithdrawRecordSection item) {
        // Index of the next row in mData. The divider hides before a section header and shows on
        // the last row. For example, in [H, A, B, H, C], row B at position 2 sees a header at 3
        // and hides its line, while row C gets pos 5, equal to the size, and shows it.
        int pos = holder.getAdapterPosition() + 1;
        if (pos < mData.size()) {
            holder.setVisible(R.id.line, !mData.get(pos).isHeader);
        } else if (pos == mData.size()){
            holder.setVisible(R.id.line, true);
        }
        final WithdrawRecordDailyEntity daily = item.t;
        // Passed records hide the status. Any other value, not only 1, shows the pending text
        // unless it is the failed value.
        if (daily.isPassed()) {
            holder.setVisible(R.id.tv_status, false);
        } else {
            if (daily.isFailed()) {
                holder.setText(R.id.tv_status, "(审核失败)");
            } else {
                holder.setText(R.id.tv_status, "(审核中)");
            }
            holder.setVisible(R.id.tv_status, true);
        }

        holder.setText(R.id.tv_date, daily.getDate());
        holder.setText(R.id.tv_money, "+" + daily.getMoney());

        // deposit type 2 is a WeChat withdrawal, anything else a bank card
        String typeName = daily.getType() == 2
                ? "微信提现" : "银行卡提现";
        // The name row appears only for a non-empty name, as the type label followed by the name
        // in brackets.
        if (!TextUtils.isEmpty(daily.getUserName())) {
            holder.setVisible(R.id.tv_user_name, true);
            holder.setText(R.id.tv_user_name, typeName + "[" + daily.getUserName() + "]");
        } else {
            holder.setVisible(R.id.tv_user_name, false);
        }
    }

}
