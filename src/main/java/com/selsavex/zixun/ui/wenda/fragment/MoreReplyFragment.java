/*
 * Shows a dismissable list of questions and opens the chosen question's detail screen. Callers
 * must supply the list with setQuestions before initView runs, because initView builds the
 * QuestionListAdapter from that field. A row tap reads the same list by position, starts
 * QuestionDetailActivity with that question's id and then dismisses. The close icon, wired up in
 * the view binding class, dismisses as well.
 */
package com.selsavex.zixun.ui.wenda.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.BaseLayoutFragment;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.wenda.QuestionEntity;
import com.selsavex.zixun.ui.wenda.QuestionDetailActivity;
import com.selsavex.zixun.ui.wenda.adapter.QuestionListAdapter;
import com.selsavex.zixun.widget.recycler.DefaultItemDecoration;
import com.quavavo.o2o.pro.R;

import java.util.List;

public class MoreReplyFragment extends BaseLayoutFragment {

    public static MoreReplyFragment newInstance() {
        return new MoreReplyFragment();
    }

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * Null until setQuestions is called. The adapter and the row click handler both read this same
     * reference.
     */
    private List<QuestionEntity> questions;

    @OnClick(R.id.close_icon)
    void close() {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Left empty because all data arrives through setQuestions instead of being loaded here.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        mRecyclerView.setHasFixedSize(true);
        // Draws dividers using the white and divider colors, with a thickness taken from the
        // divider dimension.
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(
                ResourceUtils.getColor(getContext(), com.selsavex.zixun.R.color.color_white),
                ResourceUtils.getColor(getContext(), com.selsavex.zixun.R.color.color_divider),
                getResources().getDimensionPixelSize(com.selsavex.zixun.R.dimen.divider)));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes questions directly, which works because that list is the
                // one handed to the adapter below.
                startActivity(QuestionDetailActivity.createIntent(getContext(), questions.get(position).getId()));
                dismiss();
            }
        });
        mRecyclerView.setAdapter(new QuestionListAdapter(com.selsavex.zixun.R.layout.list_row_question_item_layout, questions));
    }

    public void setQuestions(List<QuestionEntity> questions) {
        this.questions = questions;
    }

    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.fragment_more_reply;
    }
}
