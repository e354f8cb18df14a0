/*
 * Provides a shared frame for post-management panels: close, cancel and confirm buttons around a
 * ViewStub that each subclass fills with its own layout. onAttach requires the host context to
 * implement ManageStatusCallback. initView inflates the subclass layout into the stub and passes
 * its root to onViewInflated. confirm hands off to onConfirm, and initData creates the
 * PostManageApi presenter used by subclasses.
 */
package com.selsavex.zixun.ui.post.fragment.base;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.BaseLayoutFragment;
import com.selsavex.zixun.PostManageApi;
import com.selsavex.zixun.PostManageCallbacks;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.post.PostItemBean;

public abstract class BasePostManageFragment extends BaseLayoutFragment<PostManageApi> implements PostManageCallbacks.ManageCallback {

    public PostItemBean postItem;
    /**
     * Host context cast in onAttach; subclasses can use it to report a status change.
     */
    public ManageStatusCallback statusCallback;

    @BindView(R.id.confirm_btn)
    public TextView confirmBtn;
    @BindView(com.quavavo.o2o.pro.R.id.view_stub)
    ViewStub mViewStub;

    public void setPostItem(PostItemBean postItem) {
        this.postItem = postItem;
    }

    public interface ManageStatusCallback {
        void onPostStatusChanged();
    }

    @OnClick({R.id.icon_close, R.id.cancel_btn})
    void close() {
        dismiss();
    }

    protected abstract void onConfirm();

    @OnClick({R.id.confirm_btn})
    void confirm() {
        onConfirm();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without ManageStatusCallback makes attach fail with a rethrown
        // ClassCastException.
        try {
            statusCallback = (ManageStatusCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getPackageName() + "must implement ManageStatusChangedCallBack");
        }
    }

    @Override
    public void initView() {
        // The layout resource must be set before inflate, and a ViewStub can be inflated only
        // once, so initView must run once per view.
        mViewStub.setLayoutResource(getContentLayoutId());
        onViewInflated(mViewStub.inflate());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_post_manager;
    }

    protected abstract void onViewInflated(View contentView);

    protected abstract int getContentLayoutId();

    @Override
    public void initData() {
        presenter = new PostManageApi(this);
    }
}
