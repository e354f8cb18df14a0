/*
 * Gives question-and-answer screens a shared title bar: search_container opens question search,
 * left_container closes the screen, and right_container opens the question editor.
 */
package com.selsavex.zixun.ui.qa;

import android.content.Intent;

import butterknife.OnClick;

import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.wenda.QuestionSearchActivity;
import com.selsavex.zixun.ui.wenda.WriteQuestionActivity;

public abstract class BaseQAActivity<P extends BasePresenter> extends BaseActivity<P> {

    @OnClick(R.id.search_container)
    void search() {
        Intent intent = QuestionSearchActivity.newIntent(getContext2());
        startActivity(intent);
    }

    @OnClick(R.id.left_container)
    void back() {
        finish();
    }

    @OnClick(R.id.right_container)
    void quiz() {
        startActivity(WriteQuestionActivity.createIntent(getContext2()));
    }

}
