/*
 * Loads the stage list for the raiders screen. start() shows the loading state and subscribes to
 * the stages request, which runs on a background scheduler and delivers results on the app
 * scheduler. The subscription is passed to addDisposable, and both handlers check that the view is
 * still set before using it. openSearch starts SearchActivity from the view's context.
 */
package com.selsavex.zixun;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.selsavex.zixun.activity.SearchActivity;
import com.selsavex.zixun.model.raiders.RaidersStageListEntity;

public class RaidersPresenter extends BaseRepositoryPresenter<RaidersApi, RaidersContract.RaidersView> {
    public RaidersPresenter(@NonNull RaidersContract.RaidersView view){
        super(view);
    }

    @Override
    public void start() {
        view.showLoading();

        loadStages();
    }

    private void loadStages() {
        // Uses createRepository() instead of the repository field. Passing true to observeOn lets
        // earlier results be delivered before an error.
        addDisposable(createRepository().getStages().subscribeOn(BackgroundScheduler.get())
                .observeOn(AppSchedulers.get(), true)
                .subscribe(new ResultConsumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handleStages((RaidersStageListEntity) o);
                    }

                    public void handleStages(RaidersStageListEntity data) throws Exception {
                        if (RaidersPresenter.this.view != null) {
                            view.hideLoading();

                            // A null or empty list hides the loading state but shows nothing else.
                            if (data.getRaidersStageList() != null && data.getRaidersStageList().size() > 0) {
                                view.showStages(data.getRaidersStageList());
                            }
                        }
                    }

                }, new ErrorConsumer() {
                    @Override
                    public void accept(Error error) {
                        if (RaidersPresenter.this.view != null) {
                            view.showError();
                        }
                    }
                }));
    }

    public void openSearch() {
        Intent intent = new Intent(view.getContext2(), SearchActivity.class);
        intent.putExtra("extra_index", 1);
        view.getContext2().startActivity(intent);
    }
}
