package com.selsavex.zixun;

/**
 * What the password login presenter asks of its screen.
 */
public interface LoginByAccountContract {

    interface ToolbarView extends BaseView2 {
        /** The login button. */
        void setEnabled(boolean enabled);

        /** The clear icon of the account field. */
        void setVisible(boolean visible);

        /** The clear icon of the password field. */
        void setLoading(boolean visible);

        /** The password shown as plain text. */
        void setChecked(boolean checked);

        /** The screen closes. */
        void onShow();

        /** The screen's result is a sign-in. */
        void onHide();
    }
}
