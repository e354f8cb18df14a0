/*
 * Lists questions waiting for an answer in a paged load-more list of ten per request, and lets the
 * user open one, answer it or ignore it. initRecyclerView wires the adapter and click handling,
 * initData creates the presenter and loads page 0, and the adapter's load-more callback requests
 * each later page. Ignoring a question removes its row once the server accepts and sets
 * dataChanged, so both the title-bar back button and the back key then post an AnswerChangedEvent
 * on leaving. Answering requires login; after a successful login the stored row position is
 * reused.
 */
package com.selsavex.zixun.ui.wenda;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.AnswerChangedEvent;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.WaitAnswerContract;
import com.selsavex.zixun.WaitAnswerPresenter;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.WriteReplyOpenParams;
import com.selsavex.zixun.model.wenda.WaitAnswerEntity;
import com.selsavex.zixun.model.wenda.WaitAnswerListEntity;
import com.selsavex.zixun.ui.base.BaseRecyclerViewActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.wenda.adapter.WaitAnswerListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.HashMap;

public class WaitAnswerActivity extends BaseRecyclerViewActivity<WaitAnswerEntity, WaitAnswerPresenter,
        WaitAnswerListAdapter> implements BaseQuickAdapter.RequestLoadMoreListener,
        WaitAnswerContract.WaitAnswerView {

    /**
     * Next page to request; it advances only after a non-empty page, so an empty or failed
     * response leaves it and the next request repeats the same page.
     */
    private int pageIndex = 0;
    /**
     * Row of the last child click, kept so openWriteReply can run again after login and
     * ignoreQuestion's success can remove the right row.
     */
    private int clickedPosition = -1;
    /**
     * Set once an ignore succeeds; decides whether leaving posts an AnswerChangedEvent.
     */
    private boolean dataChanged;


    public static Intent newIntent(Context context) {
        return new Intent(context, WaitAnswerActivity.class);
    }


    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        setTitleText(getString(R.string.wait_answer_title));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens the question detail with its stay-reply flag set to true.
                startActivity(QuestionDetailActivity.createStayReplyIntent(getContext2(), mAdapter.getItem(position).getId(), true));
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Saved before acting, because both actions may finish later, in a login result or
                // a network callback.
                clickedPosition = position;
                switch (view.getId()) {
                    case R.id.row_btn:
                        openWriteReply();
                        break;
                    case R.id.text_view2:
                        // The row's question id is sent, and the progress indicator stays up until
                        // the callback dismisses it.
                        WaitAnswerEntity q = mAdapter.getData().get(clickedPosition);
                        showProgress();
                        ignoreQuestion(q.getId());
                        break;
                }
            }

        });
        // The adapter wraps mData, the list that page 0 fills directly in loadData.
        mAdapter = new WaitAnswerListAdapter(mData);
        mAdapter.setEmptyView(new JiaLoadingView(this));
        mAdapter.openLoadAnimation();
        mAdapter.setEmptyView(getLoadingView());
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, WaitAnswerActivity.class);
                if (dataChanged) {
                    EventBus.getDefault().post(new AnswerChangedEvent());
                }
                onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    private void openWriteReply() {
        if (AppPrefs.isLoggedIn()) {
            WaitAnswerEntity question = mAdapter.getItem(clickedPosition);
            if (question != null) {
                WriteReplyOpenParams params = new WriteReplyOpenParams();
                params.setQuestion_id(question.getId());
                params.setQuesTitle(question.getTitle());
                startActivity(WriteReplyActivity.newIntent(getContext2(), CommonUtils.toJson(params)));
            }
        } else {
            // Request code 1000 is matched in onActivityResult to resume answering the same row.
            startActivityForResult(LoginByPhoneActivity.createIntent(getContext2()), 1000);
        }
    }


    /**
     * Swaps the loading placeholder for a message page; it is called only when the adapter has no
     * rows.
     */
    private void showEmptyView() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_reply_empty_page, null);
        TextView textView = v.findViewById(R.id.text_view);
        textView.setText(R.string.wait_answer_empty_context);
        mAdapter.setEmptyView(v);
    }


    @Override
    public void initData() {
        presenter = new WaitAnswerPresenter(this);
        loadData();
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
    }

    /**
     * Both outcomes dismiss the progress indicator; only a success removes the row, and a
     * non-success result shows the server message. For example, ignoring the row at position 2
     * removes it after the server accepts.
     */
    public void ignoreQuestion(String id) {
        presenter.updateWaitAnswer(id, new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity result) {
                dismissProgress();

                if (result.isSuccess()) {
                    dataChanged = true;
                    mAdapter.remove(clickedPosition);
                } else {
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null to the toast.
                    Toast.makeText(WaitAnswerActivity.this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onRemoteResultFail(Error error) {
                dismissProgress();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event, posting the change event before leaving and consuming
        // the press; key repeats go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (dataChanged) {
                EventBus.getDefault().post(new AnswerChangedEvent());
            }
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first page is added straight to mData and redrawn; later pages end the load-more spinner
     * and append through the adapter. An empty page marks load-more finished and shows the empty
     * page when there are no rows at all.
     */
    public void loadData() {
        presenter.loadWaitAnswerList(new RemoteCallbacks.RemoteResultListener<WaitAnswerListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(WaitAnswerListEntity result) {
                Log.e("wwresult", result.toString());
                if (null != result.getRecords() && !result.getRecords().isEmpty()) {
                    if (pageIndex == 0) {
                        mData.addAll(result.getRecords());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.loadMoreComplete();
                        mAdapter.addData(result.getRecords());
                    }
                    pageIndex++;
                } else {
                    mAdapter.loadMoreEnd();
                    if (mAdapter.getData().size() == 0) {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // A failure marks load-more failed while pageIndex stays unchanged, so the next
                // request asks for the same page.
                mAdapter.loadMoreFail();
                if (mAdapter.getData().size() == 0) {
                    showEmptyView();
                }
                Toast.makeText(WaitAnswerActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public HashMap<String, Object> getWaitAnswerParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        return params;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_public_recyclerview_with_titlebar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login under request code 1000 resumes openWriteReply with the saved
        // clickedPosition; all other results go to the base class.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            openWriteReply();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
