package com.selsavex.zixun;

import android.graphics.drawable.Drawable;

/**
 * What the SMS login presenter asks of its screen.
 */
public interface SmsLoginContract {

    interface SmsLoginView extends BaseView2 {
        void setLoginEnabled(boolean enabled);

        /** Shows the clear icon of the mobile field while it holds text. */
        void setSendCodeEnabled(boolean enabled);

        void setSendCodeText(String text, boolean enabled);

        /** A code was sent: the send-code label counts down. */
        void clearCaptcha();

        void showHint(String text, Drawable drawable);

        /** The server asks for a captcha (base64 picture) before it sends a code. */
        void showCaptcha(String image, String captchaCode);

        /** The captcha was accepted: its dialog closes. */
        void stopCountdown();

        void closeLoginPage();

        /** The user skipped the login. */
        void hideProgress();

        void showLoginSuccess();

        /** The screen finishes. */
        void onAdFinished();
    }
}
