/*
 * Shows identity verification as one fragment inside R.id.container. initData() asks the presenter
 * for the current verification result, hides the loading view and adds a fragment chosen by the
 * returned status. The primary and secondary action callbacks later swap that fragment for the
 * result view or the edit form. The edit form is pre-filled from the result stored on the first
 * response, so those callbacks expect initData() to have delivered a result first.
 */
package com.selsavex.zixun.ui.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.selsavex.zixun.AuthenticContract;
import com.selsavex.zixun.AuthenticPresenter;
import com.selsavex.zixun.ActionCallback;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.task_center.AuthenticResult;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.task.fragment.AuthenticResultFragment;
import com.selsavex.zixun.ui.task.fragment.AuthenticationEditFragment;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.HashMap;

public class AuthenticationActivity extends BaseActivity<AuthenticPresenter> implements ActionCallback, AuthenticContract.AuthenticView {

    public static Intent createIntent(Context context) {
        return new Intent(context, AuthenticationActivity.class);
    }

    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    /**
     * Set by the first successful response and passed to the edit fragment by onSecondaryAction();
     * it stays null if the request failed or has not returned yet.
     */
    AuthenticResult authenticResult;

    @Override
    public void initGestureDetector() {

    }

    @Override
    public void initData() {
        presenter = new AuthenticPresenter(this);
        presenter.requestAuthentic(new RemoteCallbacks.RemoteResultListener<AuthenticResult, Error>() {
            @Override
            public void onRemoteResultSuccess(AuthenticResult result) {
                handleAuthenticResult(result);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            void handleError(Error error) {
                mLoadingView.setVisibility(View.GONE);
                // A failed request leaves the container empty; only a toast is shown.
                ToastUtils.show("网络异常");
            }

            void handleAuthenticResult(AuthenticResult result) {
                authenticResult = result;
                mLoadingView.setVisibility(View.GONE);
                BaseContainerFragment fragment = null;
                // Status maps to fragment arguments as 0 → result(-1), 1 → result(1), 2 →
                // result(0), and -1 → an empty edit form; any other status leaves fragment null.
                switch (result.getVerifyStatus()) {
                    case 0:
                        fragment = AuthenticResultFragment.newInstance(-1);
                        break;
                    case 1:
                        fragment = AuthenticResultFragment.newInstance(1);
                        break;
                    case 2:
                        fragment = AuthenticResultFragment.newInstance(0);
                        break;
                    case -1:
                        fragment = AuthenticationEditFragment.newInstance((AuthenticResult) null);
                        break;
                }
                // With an unrecognised status nothing is committed, and the screen keeps only the
                // hidden loading view.
                if (null != fragment) {
                    // add is used here because the container is still empty; the action callbacks
                    // use replace so that only one fragment is shown at a time.
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                }
            }
        });
    }

    @Override
    public HashMap getPageParams() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void onPrimaryAction() {
        // Replaces the current fragment with the same result view that status 0 shows.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AuthenticResultFragment.newInstance(-1)).commit();
    }

    @Override
    public void onSecondaryAction() {
        // Unlike status -1 at load time, this opens the edit form with the stored result so that
        // earlier data can be shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AuthenticationEditFragment.newInstance(authenticResult)).commit();
    }
}
