/*
 * Runs the main screen's background checks. checkAll starts the version, unread-message and
 * promotion requests one after another without waiting, and refresh repeats only the unread
 * request. Each request runs on IoScheduler.io(), delivers on the main thread and is handed to
 * addDisposable. A result reaches the view only when it is non-null. A promotion additionally
 * needs a success flag and a non-empty current time.
 */
package com.selsavex.zixun;

import android.text.TextUtils;

import com.selsavex.zixun.model.VersionUpEntity;
import com.selsavex.zixun.model.home.PromotionEntity;
import com.selsavex.zixun.model.usercenter.MessageUnReadEntity;

public class MainPresenter extends BasePresenter<ServiceFactory, MainContract.MainView> {

    public MainPresenter(ServiceFactory serviceFactory, MainContract.MainView view) {
        super(serviceFactory, view);
    }

    public void checkVersion() {
        // The version parameters and app version are read from the view when the request is built,
        // not when the result arrives.
        addDisposable(
                this.repository.getVersionUpdate(view.getVersionParams(), view.getAppVersion()).subscribeOn(IoScheduler.io()).observeOn(AppSchedulers.mainThread(), true)
                        .subscribe(new ResultConsumer<VersionUpEntity>() {
                            @Override
                            public void accept(VersionUpEntity versionUp) throws Exception {
                                if(versionUp != null) {
                                    MainPresenter.this.view.onVersionUp(versionUp);
                                }
                            }
                        })
        );
    }

    public void checkUnread() {
        addDisposable(
                this.repository.getUnreadMessage().subscribeOn(IoScheduler.io()).observeOn(AppSchedulers.mainThread(), true)
                        .subscribe(new ResultConsumer<MessageUnReadEntity>() {
                            @Override
                            public void accept(MessageUnReadEntity unreadMessage) throws Exception {
                                if(unreadMessage != null) {
                                    MainPresenter.this.view.onUnreadMessages(unreadMessage);
                                }
                            }
                        })
        );
    }

    public void checkPromotion() {
        addDisposable(
                this.repository.getPromotion().subscribeOn(IoScheduler.io()).observeOn(AppSchedulers.mainThread(), true).subscribe(new ResultConsumer<PromotionEntity>() {
                    @Override
                    public void accept(PromotionEntity promotion) throws Exception {
                        if(promotion != null && promotion.isSuccess()) {
                            // The promotion URL is shown only if the view's isPromotionShown
                            // returns true for the server's current time, so the view owns that
                            // decision.
                            if(!TextUtils.isEmpty(promotion.getCurrentTime()) && view.isPromotionShown(promotion.getCurrentTime())) {
                                view.onPromotion(promotion.getPromotionUrl());
                            }
                        }
                    }
                })
        );
    }

    /** Asks again for the unread count, each time the home screen comes back. */
    public void refresh() {
        checkUnread();
    }

    /**
     * The three requests run independently, so their results may arrive in any order.
     */
    public void checkAll() {
        checkVersion();
        checkUnread();
        checkPromotion();
    }
}
