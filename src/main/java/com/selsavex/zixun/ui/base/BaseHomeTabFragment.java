/*
 * Adds a left header icon whose taps go to the overridable onTabClick hook, which does nothing by
 * default.
 */
package com.selsavex.zixun.ui.base;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.BasePresenter;

public abstract class BaseHomeTabFragment<P extends BasePresenter> extends BaseHomeMsgFragment<P> {

    @BindView(R.id.icon_left)
    protected ImageView mLeftIcon;

    protected void onTabClick() {
    }

    @OnClick(R.id.icon_left)
    void doClick() {
        onTabClick();
    }

    @Override
    public void initView() {
        super.initView();
    }
}
