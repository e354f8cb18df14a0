package com.selsavex.zixun;

import android.app.Activity;
import android.content.Context;

import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

/**
 * Where the account flows go next: to the sign-in screen when a login event asks for it, and,
 * after a carrier one-click sign-in saved its session, the same LoginEvent the other sign-ins
 * post, so open login screens close.
 */
public class AccountNavigator {

    public static final Companion Companion = new Companion();

    private static final AccountNavigator INSTANCE = new AccountNavigator();

    public void navigate(Activity activity) {
        if (activity != null) {
            activity.startActivity(LoginByPhoneActivity.createIntent(activity));
        }
    }

    public void onLoginSuccess(Context context) {
        EventBus.getInstance().post(new LoginEvent());
    }

    public static final class Companion {

        private Companion() {
        }

        public AccountNavigator getInstance() {
            return INSTANCE;
        }
    }

    /** The navigator as the carrier one-click sign-in reaches it. */
    public static final class OneKeyLoginHelperInstance {

        private OneKeyLoginHelperInstance() {
        }

        public static AccountNavigator getInstance() {
            return INSTANCE;
        }
    }
}
