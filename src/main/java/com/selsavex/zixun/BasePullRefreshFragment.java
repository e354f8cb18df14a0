/*
 * Wires a pull-to-refresh layout for subclasses. initView installs ptrHandler on the layout
 * returned by getRefreshLayout and stops horizontal drags from starting a refresh. ptrHandler
 * allows a pull only when the scroll target can be pulled down, and a started refresh calls
 * onRefreshTriggered.
 */
package com.selsavex.zixun;

import android.view.View;

import com.selsavex.common.pullrefresh.PullToRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BasePullRefreshFragment<P extends BasePresenter> extends BaseContainerFragment<P> {

    protected final PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Uses getScrollTarget instead of the content view passed in, so the subclass chooses
            // which view's scroll position gates the pull.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, getScrollTarget(), header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            onRefreshTriggered();
        }
    };

    protected abstract void onRefreshTriggered();

    protected abstract View getScrollTarget();

    protected abstract PullToRefreshLayout getRefreshLayout();

    @Override
    public void initView() {
        getRefreshLayout().setPtrHandler(ptrHandler);
        getRefreshLayout().disableWhenHorizontalMove(true);
    }
}
