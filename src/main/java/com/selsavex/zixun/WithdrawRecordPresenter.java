/*
 * Fetches withdraw records when started and flattens the monthly groups into one list of sections
 * for the view. Each month adds a header section followed by one section per daily entry, in the
 * order the server returned them. A non-200 code or a stream error shows the empty state.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.withdraw.record.WithdrawRecordDailyEntity;
import com.selsavex.zixun.model.withdraw.record.WithdrawRecordEntity;
import com.selsavex.zixun.model.withdraw.record.WithdrawRecordSection;
import com.selsavex.zixun.model.withdraw.record.WithdrawRecordSvrEntity;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordPresenter extends BasePresenter<RepositoryHolder, WithdrawRecordContract.WithdrawRecordView> {
    public WithdrawRecordPresenter(RepositoryHolder repositoryHolder, WithdrawRecordContract.WithdrawRecordView withdrawRecordView) {
        super(repositoryHolder, withdrawRecordView);
    }

    /**
     * Unlike the other presenters, loading starts in start(), and no progress indicator is shown.
     */
    public void start() {
        addDisposable(model.getWithdrawRecords()
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<WithdrawRecordSvrEntity>() {
                    @Override
                    public void onResult(WithdrawRecordSvrEntity recordSvrEntity) throws Exception {
                        // A null response or a missing view ends here without changing the view
                        // state.
                        if (recordSvrEntity == null || view == null) {
                            return;
                        }
                        if (recordSvrEntity.getStatusCode() == 200) {
                            view.showContent();
                            List<WithdrawRecordEntity> recordEntityList = recordSvrEntity.getResult();
                            // A 200 response with a null or empty list shows content but never
                            // calls showRecords.
                            if (recordEntityList != null && recordEntityList.size() > 0) {
                                List<WithdrawRecordSection> sectionList = new ArrayList<>();
                                for (WithdrawRecordEntity recordEntity : recordEntityList) {
                                    // Example: month A with two days and month B with one day give
                                    // five sections: header A, its two days, header B, its one
                                    // day.
                                    sectionList.add(new WithdrawRecordSection(true, recordEntity.getMonth()));
                                    for (WithdrawRecordDailyEntity dailyEntity : recordEntity.getDailyList()) {
                                        sectionList.add(new WithdrawRecordSection(dailyEntity));
                                    }
                                }
                                view.showRecords(sectionList);
                            }
                        } else {
                            view.showEmpty();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error e) {
                        if (view != null) {
                            view.showEmpty();
                        }
                    }
                })
        );
    }
}
