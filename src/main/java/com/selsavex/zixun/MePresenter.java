/*
 * Drives the user-center screen. When logged in, release shows the stored user and starts the
 * reservation request; otherwise it shows a login prompt. loadMeData fills in balances and counts,
 * and most other methods open screens or web pages through the view's Context. The addDisposable
 * requests run on IoScheduler.io() and deliver on the main thread, while loadBalance and
 * loadLoginInfo send their results to the caller's listener through subscribeRemote. reservationId
 * is the only shared state: loadReservation sets it and openApplyDetail reads it. Login goes
 * through CtAuthHelper, falling back to phone login on some failures.
 */
package com.selsavex.zixun;

import android.content.Intent;
import android.text.TextUtils;

import com.selsavex.zixun.activity.UserActivity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.user.MeDataEntity;
import com.selsavex.zixun.model.user.MeReservationListEntity;
import com.selsavex.zixun.ui.AccountManagerActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.meitu.MyFavoriteActivity;
import com.selsavex.zixun.ui.post.MyForumActivity;
import com.selsavex.zixun.ui.wenda.MyWendaActivity;

public class MePresenter extends BaseRepositoryPresenter<UserCenterRepository, MeContract.MeView> {

    /**
     * Receives one tracking event for each CtAuthHelper outcome in checkCtLogin.
     */
    private final PageTracker tracker;
    /**
     * Set from the latest reservation result that has entries; it stays 0 until one arrives.
     */
    private int reservationId;

    public MePresenter(MeContract.MeView view, PageTracker tracker) {
        super(view);
        this.tracker = tracker;
    }

    @Override
    public void release() {
        // Login state is read from AppPrefs on each call, so calling release again after login
        // switches the view from the prompt to the user info.
        if (AppPrefs.isLoggedIn()) {
            view.showLoading();
            String absolute_face_image_url = "";
            String nike_name = "";
            // If AppPrefs.getUser() returns null, empty strings are passed for both the face image
            // and the name.
            if (AppPrefs.getUser() != null) {
                absolute_face_image_url = AppPrefs.getUser().getAbsolute_face_image_url();
                nike_name = AppPrefs.getUser().getNike_name();
            }
            view.showUserInfo(absolute_face_image_url, nike_name);
            loadReservation();
        } else {
            view.showLoginPrompt();
        }
    }

    private void loadReservation() {
        addDisposable(
                repository.getReservationList().subscribeOn(IoScheduler.io())
                        .observeOn(AppSchedulers.mainThread(), true).subscribe(new ResultConsumer<MeReservationListEntity>() {
                    @Override
                    public void accept(MeReservationListEntity reservations) throws Exception {
                        // A reservation is shown only when the apply flag is set and the list is
                        // non-empty, and then only the first entry is displayed.
                        if (reservations.isApply() && reservations.getList() != null && reservations.getList().size() > 0) {
                            // The id comes from the list entity, not from the entry being shown.
                            reservationId = reservations.getReservationId();
                            view.showReservation(reservations.getList().get(0));
                        } else {
                            view.showNoReservation();
                        }
                    }
                })

        );
    }

    public void loadMeData() {
        addDisposable(
                repository.getMeData().subscribeOn(IoScheduler.io())
                        .observeOn(AppSchedulers.mainThread(), true).subscribe(new ResultConsumer<MeDataEntity>() {
                    @Override
                    public void accept(MeDataEntity meData) throws Exception {
                        if (meData != null) {
                            // Each balance falls back to "0.00" when the server value is null or
                            // empty, so showBalances always receives text.
                            String balance = "0.00";
                            if (!TextUtils.isEmpty(meData.getBalance())) {
                                balance = meData.getBalance();
                            }
                            String materialsBalance = "0.00";
                            if (!TextUtils.isEmpty(meData.getMaterialsBalance())) {
                                materialsBalance = meData.getMaterialsBalance();
                            }

                            String decorationBalance = "0.00";
                            if (!TextUtils.isEmpty(meData.getDecorationBalance())) {
                                decorationBalance = meData.getDecorationBalance();
                            }
                            view.showBalances(balance, materialsBalance, decorationBalance);

                            // Counts are passed straight through with no defaults, unlike the
                            // balances above.
                            view.showCounts(meData.getCardDesc(), meData.getOrderDesc(), meData.getReservationDesc(),
                                    meData.getFavouritesCount(), meData.getForumMessageCount(), meData.getFollowCount(),
                                    meData.getCommentDesc(),meData.getMyQuestionCount());
                        }
                    }
                })
        );
    }

    public void openSettings() {
        // Opens UserActivity in its SETTING mode through the "SingType" extra.
        Intent intent = new Intent(view.getContext2(), UserActivity.class);
        intent.putExtra("SingType", UserActivity.SingType.SETTING);
        view.getContext2().startActivity(intent);
    }

    /**
     * Login always starts with CtAuthHelper; phone login is reached only as a fallback inside
     * checkCtLogin.
     */
    public void doLogin() {
        checkCtLogin();
    }

    public void openPublish() {
        UrlRouter2.open(view.getContext2(), "http://news.m.decorhome.example/page/zxtt/publish.html");
    }

    public void openBusiness() {
        UrlRouter2.open(view.getContext2(), "http://news.m.decorhome.example/zx/page/zhaoshang");
    }

    public void openComplaint() {
        UrlRouter2.open(view.getContext2(), "http://news.m.decorhome.example/page/tousu.html");
    }

    public void openAbout() {
        UrlRouter2.open(view.getContext2(), "http://news.m.decorhome.example/user/about/");
    }

    public void openAccountManager() {
        AccountManagerActivity.start(view.getContext2());
    }

    /**
     * The result goes to the caller's listener, not to the view.
     */
    public void loadBalance(String cardNumber, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.getBalance(cardNumber), listener);
    }

    public void openCardCoupons() {
        UrlRouter2.open(view.getContext2(), "http://m.decorhome.example/member/my_cardcoupons/");
    }

    public void openOrders() {
        UrlRouter2.open(view.getContext2(), "http://m.decorhome.example/member/myorder/");
    }

    public void openReservations() {
        UrlRouter2.open(view.getContext2(), "http://m.decorhome.example/member/yuyue/");
    }

    public void openWenda() {
        view.getContext2().startActivity(MyWendaActivity.newIntent(view.getContext2()));
    }

    public void openForum() {
        view.getContext2().startActivity(MyForumActivity.createIntent(view.getContext2()));
    }

    public void openCollection() {
        UrlRouter2.open(view.getContext2(), "http://m.decorhome.example/member/collection/item/home/");
    }

    public void openAttention() {
        UrlRouter2.open(view.getContext2(), "http://m.decorhome.example/zixun/member/my_attention/");
    }

    public void openEvaluate() {
        UrlRouter2.open(view.getContext2(), "http://m.decorhome.example/member/evaluate/list");
    }

    public void openTaskCenter() {
        // Routed through UrlRouter2 with an app-scheme link whose JSON params name the native
        // task_center page.
        UrlRouter2.open(view.getContext2(), "zxtt://open/native?params={\"url\":\"task_center\"}");
    }

    public void openFavorite() {
        view.getContext2().startActivity(MyFavoriteActivity.createIntent(view.getContext2()));
    }

    public void openGuaranteeService() {
        UrlRouter2.open(view.getContext2(), "http://news.m.decorhome.example/zx/weixin/guarantee");
    }

    /**
     * Appends the reservationId stored by loadReservation; if no reservation has arrived, 0 is
     * sent.
     */
    public void openApplyDetail() {
        UrlRouter2.open(view.getContext2(), "http://news.m.decorhome.example/newzx/apply_detail?apply_id=" + reservationId);
    }

    public void loadLoginInfo(RemoteCallbacks.RemoteResultListener<LoginEntity, Error> listener) {
        subscribeRemote(repository.getLoginInfo(), listener);
    }

    public void openLoginByPhone() {
        view.getContext2().startActivity(LoginByPhoneActivity.createIntent(view.getContext2()));
    }

    /**
     * A pre-login failure tracks a fail event and opens phone login. An auth failure tracks a
     * cancel event and opens phone login only for the code checked below. Success and login
     * failure only record their events.
     */
    private void checkCtLogin() {
        CtAuthHelper.requestLogin(view.getActivity(), new CtAuthHelper.AuthCallback() {
            @Override
            public void onPreLoginFailed(String msg) {
                tracker.trackEvent("ct_login_fail", null);
                openLoginByPhone();
            }

            @Override
            public void onAuthFailed(int code) {
                tracker.trackEvent("ct_login_cancel", null);
                // Only this cancel code falls back to phone login
                if (code == 80201) {
                    openLoginByPhone();
                }
            }

            @Override
            public void onSuccess() {
                tracker.trackEvent("ct_login_success", null);
            }

            @Override
            public void onLoginFailed() {
                tracker.trackEvent("ct_login_fail", null);
            }
        });
    }
}
