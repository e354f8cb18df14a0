/*
 * View contract for the stage screen: RaidersPresenter toggles the loading state, passes a
 * non-empty stage list, or reports an error.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.raiders.RaidersStageEntity;

import java.util.List;

public interface RaidersContract {

    public interface RaidersView extends BaseView2 {
        void showLoading();

        void hideLoading();

        void showStages(List<RaidersStageEntity> stages);

        void showError();
    }
}
