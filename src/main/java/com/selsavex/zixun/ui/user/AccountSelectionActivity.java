/*
 * Lets the user pick which of several accounts to merge under a mobile number, then submits that
 * choice. `createIntent` packs a `MergeAccountEntity` and the mobile into extras, and `initData`
 * reads them back. `initData` then builds one tab and pager page per account, each an
 * `AccountSelectionFragment` that calls `onConfirm`. `onConfirm` stores the chosen account and
 * asks the `MergeAccountPresenter` for the merge result. `getPageParams` builds the request fields
 * from the stored state, and the result handlers show a toast, then either close the screen or log
 * the user out.
 */
package com.selsavex.zixun.ui.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.flyco.tablayout.SlidingTabLayout;
import com.selsavex.zixun.AccountBoundEvent;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.MergeAccountContract;
import com.selsavex.zixun.MergeAccountPresenter;
import com.selsavex.zixun.MineTabEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.account.AccountEntity;
import com.selsavex.zixun.model.account.MergeAccountEntity;
import com.selsavex.zixun.model.account.MergeResultEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.ui.user.fragment.AccountSelectionFragment;
import com.selsavex.zixun.widget.ZXWebView;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import java.util.HashMap;
import java.util.List;

public class AccountSelectionActivity extends BaseActivity<MergeAccountPresenter> implements
        MergeAccountContract.MergeAccountView, AccountSelectionFragment.OnConfirmClickListener {

    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    JiaViewPager mViewPager;
    private MergeAccountEntity mergeAccount;
    private AccountEntity selectedAccount;
    private String mobile;

    /**
     * The extra keys here must match the ones `initData` reads; otherwise the screen opens with no
     * accounts.
     */
    public static Intent createIntent(Context context, MergeAccountEntity mergeAccount, String mobile) {
        Intent intent = new Intent(context, AccountSelectionActivity.class);
        intent.putExtra("extra_data", mergeAccount);
        intent.putExtra("extra_mobile", mobile);
        return intent;
    }

    @Override
    public void initGestureDetector() {
        setTitleText(getString(R.string.account_selection));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AccountSelectionActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void initData() {
        // presenter
        presenter = new MergeAccountPresenter(this);
        // intent data
        mergeAccount = getIntent().getParcelableExtra("extra_data");
        mobile = getIntent().getStringExtra("extra_mobile");
        // ui update
        if (null != mergeAccount && null != mergeAccount.getAccountList() &&
                !mergeAccount.getAccountList().isEmpty()) {
            mViewPager.setAdapter(new AccountPagerAdapter(getSupportFragmentManager(), mergeAccount.getAccountList()));
            // The tab layout builds its tabs from the pager's adapter, so the adapter is set
            // first.
            mTabLayout.setViewPager(mViewPager);
            mTabLayout.setCurrentTab(0);
        }
    }

    @Override
    public HashMap getPageParams() {
        HashMap params = new HashMap();
        params.put("mobile", mobile);
        params.put("random_code", mergeAccount.getRandomCode());
        params.put("bind_type", selectedAccount.getBindType());
        params.put("bind_user_id", AppPrefs.getId());
        return params;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_selection;
    }

    @Override
    public void onConfirm(AccountEntity account) {
        // The account is stored before the request so that `getPageParams` can read its bind type.
        this.selectedAccount = account;

        // request result
        presenter.requestMergeResult(new RemoteCallbacks.RemoteResultListener<MergeResultEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(MergeResultEntity result) {
                handleMergeResult(result);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleMergeError(error);
            }
        });
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    private void handleMergeResult(MergeResultEntity result) {
        // There are three outcomes: success that needs a new login, plain success, and failure. On
        // failure, a message is shown only if the server sent a non-empty one.
        if (result.isSuccess()) {
            if (result.needReLogin()) {
                // The toast says binding succeeded and asks the user to log in again. Logout then
                // calls `closeActivity`, which opens the home screen, posts `MineTabEvent` and
                // finishes this screen.
                ToastUtils.showText("绑定成功，请重新登录");
                AppPrefs.logout(new ZXWebView.LogoutInterface() {
                    @Override
                    public void closeActivity() {
                        startActivity(HomeActivity.createIntent(getContext2()));
                        EventBus.getInstance().post(new MineTabEvent());
                        finish();
                    }
                });
            } else {
                // The toast reports success and points the user to claim coins.
                // `AccountBoundEvent` is posted on the event bus before this screen closes.
                ToastUtils.showText("绑定成功，前往领取云舍币");
                EventBus.getInstance().post(new AccountBoundEvent());
                finish();
            }
        } else if (!TextUtils.isEmpty(result.getMessage())) {
            ToastUtils.showText(result.getMessage());
        }
    }

    private void handleMergeError(Error e) {
        // A null error or an empty message shows nothing.
        if (null != e && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showText(e.getMessage());
        }
    }

    /**
     * Pages map one-to-one onto the account list; `getCount` follows its size.
     */
    static class AccountPagerAdapter extends BaseFragmentPagerAdapter {

        private final List<AccountEntity> accounts;

        public AccountPagerAdapter(FragmentManager fm, List<AccountEntity> accounts) {
            super(fm);
            this.accounts = accounts;
        }

        @Override
        public Fragment getItem(int position) {
            return AccountSelectionFragment.newInstance(accounts.get(position));
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are fixed: position 0 gets the first-account label and every other
            // position gets the second-account label.
            return position == 0 ? "账号一" : "账号二";
        }
    }
}
