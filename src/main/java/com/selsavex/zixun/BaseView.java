package com.selsavex.zixun;

import android.content.Context;

/**
 * What every presenter's view offers: a progress indicator and its Context.
 */
public interface BaseView {

    void showProgress();

    void dismissProgress();

    Context getContext2();
}
