package com.selsavex.zixun.ui.qa;

import android.content.Context;
import android.content.Intent;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.qa.fragment.QAHomePageFragment;

/**
 * The older Q&A home: QAHomePageFragment (question tabs) under the Q&A title bar with search, back
 * and ask.
 */
public class QAHomePageActivity extends BaseQAActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, QAHomePageActivity.class);
    }

    @Override
    public void initGestureDetector() {
    }

    @Override
    public void initData() {
        // A recreated screen already holds the fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new QAHomePageFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qa_home_page;
    }

    @Override
    public String getPageName() {
        return "page_qa_home";
    }
}
