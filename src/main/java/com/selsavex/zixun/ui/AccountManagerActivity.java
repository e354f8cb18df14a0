package com.selsavex.zixun.ui;

import android.content.Context;
import android.content.Intent;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.AccountManagerFragment;

/**
 * Account management from the me tab: hosts the web user center (AccountManagerFragment), whose
 * back icon closes this screen.
 */
public class AccountManagerActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountManagerActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void initGestureDetector() {
    }

    @Override
    public void initData() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, new AccountManagerFragment())
                .commit();
    }
}
