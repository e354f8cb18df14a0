/*
 * Declares the view for withdraw records: an empty state, a content state and a flat list of
 * record sections.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.withdraw.record.WithdrawRecordSection;

import java.util.List;

public interface WithdrawRecordContract {
    interface WithdrawRecordView extends BaseView {
        void showEmpty();

        void showRecords(List<WithdrawRecordSection> list);

        void showContent();
    }
}
