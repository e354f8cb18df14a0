package com.selsavex.zixun.ui.qa;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ui.base.BaseActivity;

/**
 * The Q&A home screen: a title bar over qa/fragment/QAHomePageFragment (its tabs of question
 * lists). Opened from home's recommend feed and the profile Q&A tabs.
 */
public class QAHomePageActivity extends BaseActivity<BasePresenter> {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, QAHomePageActivity.class);
    }

    public static Intent newIntent(Context context) {
        return getStartIntent(context);
    }

    public static Intent createIntent(Context context) {
        return getStartIntent(context);
    }

    @Override
    protected void initGestureDetector() {
        setTitleText("问答");
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // By name: the fragment builds only with the whole older Q&A stack behind it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), "com.selsavex.zixun.ui.qa.fragment.QAHomePageFragment"))
                .commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qa_home_page;
    }
}
