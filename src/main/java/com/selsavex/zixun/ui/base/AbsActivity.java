package com.selsavex.zixun.ui.base;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavex.zixun.BasePresenter;

/**
 * Root of the app's screens: holds the screen's presenter, which each screen creates itself, and
 * detaches it when the screen is destroyed.
 */
public abstract class AbsActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
