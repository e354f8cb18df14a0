package com.selsavex.zixun;

import android.content.Context;

import com.selsavex.zixun.model.raiders.RaidersStageEntity;

import java.util.List;

public interface RaidersContract {

    public interface RaidersView extends BaseView2 {
        Context getContext();

        void showLoading();

        void hideLoading();

        /**
         * RaidersPresenter calls this only with a non-empty stage list.
         */
        void showStages(List<RaidersStageEntity> stages);

        void showError();
    }
}
