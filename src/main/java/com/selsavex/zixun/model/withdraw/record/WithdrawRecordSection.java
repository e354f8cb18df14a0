package com.selsavex.zixun.model.withdraw.record;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the withdraw history: a month header, or one withdrawal.
 */
public class WithdrawRecordSection extends SectionEntity<WithdrawRecordDailyEntity> {

    public WithdrawRecordSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public WithdrawRecordSection(WithdrawRecordDailyEntity entity) {
        super(entity);
    }
}
