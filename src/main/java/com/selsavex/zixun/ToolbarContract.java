/*
 * View contract for a control that a presenter can enable, show or hide, make visible, put into a
 * loading state and set checked.
 */
package com.selsavex.zixun;

import android.content.Context;

public interface ToolbarContract {

    interface ToolbarView extends BaseView {


        void setEnabled(boolean enable);

        void onShow();

        void onHide();

        void setVisible(boolean visible);

        void setLoading(boolean loading);

        void setChecked(boolean checked);

        @Override
        Context getContext2();
    }
}
