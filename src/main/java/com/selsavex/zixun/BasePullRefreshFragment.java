package com.selsavex.zixun;

import android.view.View;

import com.selsavex.common.pullrefresh.PullToRefreshLayout;

/**
 * Base for pull-to-refresh fragments; subclasses supply the layout, the scroll target and the
 * refresh action.
 */
public abstract class BasePullRefreshFragment<P extends BasePresenter> extends BaseContainerFragment<P> {

    protected final RefreshHandler ptrHandler = new RefreshHandler() {
        @Override
        public boolean canRefresh(PtrFrame frame, View content, View header) {
            // A pull may start only when the scroll target can be pulled down.
            return PtrHandlerUtils.canContentPullDown(frame, getScrollTarget(), header);
        }

        @Override
        public void onRefresh(PtrFrame frame) {
            onRefreshTriggered();
        }
    };

    protected abstract void onRefreshTriggered();

    protected abstract View getScrollTarget();

    protected abstract PullToRefreshLayout getRefreshLayout();

    @Override
    public void initView() {
        // getRefreshLayout must already return the layout when initView runs.
        getRefreshLayout().setPtrHandler(ptrHandler);
        getRefreshLayout().setDisableHorizontalMove(true);
    }
}
