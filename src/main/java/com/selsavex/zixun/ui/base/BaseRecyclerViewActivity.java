/*
 * Base screen for list pages. It styles the inherited title bar with a white background, a dark
 * title and a back icon whose click calls onBackPressed. It then creates a loading view and
 * prepares the RecyclerView. The list view is injected from the recycle_view id in the layout
 * returned by getLayoutId. initRecyclerView dereferences that field, so it must only run after
 * binding has filled mRecyclerView.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewActivity<T, P extends BasePresenter, A extends BaseQuickAdapter> extends BaseActivity<P> {

    @BindView(R.id.recycle_view)
    protected RecyclerView mRecyclerView;
    public A mAdapter;
    public List<T> mData;

    private JiaLoadingView mLoadingView;

    @Override
    public void initGestureDetector() {
        hideLogo();
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics enter and end calls bracket the back action, so the click is
                // recorded around onBackPressed.
                MethodInfo.onClickEventEnter(v, BaseRecyclerViewActivity.class);
                onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        mLoadingView=new JiaLoadingView(this);
        initRecyclerView();
    }

    public void initRecyclerView() {
        // mData is replaced with a new empty list on every call, so subclasses overriding
        // initRecyclerView must call super or create mData themselves.
        mData=new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
    }

    protected View getLoadingView(){
        return mLoadingView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_public_recyclerview_with_titlebar;
    }
}
