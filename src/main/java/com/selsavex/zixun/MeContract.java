/*
 * View contract for MePresenter. The view shows the loading, reservation, user info, count,
 * balance and login-prompt states. It also provides an Activity for the login flow and a Context
 * for starting screens.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Context;

import com.selsavex.zixun.model.user.MeReservationEntity;

public interface MeContract {

    interface MeView extends BaseView2 {

        void showLoading();

        void showReservation(MeReservationEntity reservation);

        void showNoReservation();

        void showUserInfo(String absoluteFaceImage, String nike_name);

        void showCounts(String cardCount, String orderCount,
                        String reservationCount, int collectCount,
                        int forumCount, int attentCount, String evaluateCount,int questionCount);

        /**
         * Balances arrive as strings; the presenter substitutes "0.00" for any that are empty.
         */
        void showBalances(String cardBalance, String materialsBalance, String decorationBalance);

        void showLoginPrompt();

        Activity getActivity();

        @Override
        Context getContext2();
    }
}
