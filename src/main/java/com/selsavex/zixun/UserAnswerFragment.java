/*
 * Shows one user's answers as a paged list. onCreateView reads the user id from the arguments,
 * builds the adapter and requests page 0; scrolling to the end fires the adapter's load-more
 * listener, which calls loadAnswers again. pageIndex and the shared params map carry the paging
 * state between requests: each successful response advances pageIndex, replaces the list on the
 * first page and appends after that. A failure leaves pageIndex alone, so the next load-more
 * retries the same page. Each successful response also posts its total count on AppEventBus as an
 * AnswerCountEvent.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.model.qjaccount.InfoAnswerEntity;
import com.selsavex.zixun.model.qjaccount.InfoAnswerResultEntity;
import com.selsavex.zixun.ui.qa.AnswerDetailActivity;
import com.selsavex.zixun.ui.qa.QAHomePageActivity;
import com.selsavex.zixun.ui.wenda.QuestionSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心我的回答
 */
public class UserAnswerFragment extends Fragment implements View.OnClickListener, UserInfoContract.UserInfoView {
    private RecyclerView recyclerView;
    BaseQuickAdapter answerAdapter;
    /**
     * Index of the next page to request. It starts at 0 and is raised after every response whose
     * status is "success", even an empty one.
     */
    int pageIndex = 0;
    private View rootView;
    private InfoPresenter presenter;
    String userId;
    /**
     * Created once and refilled by buildRequestParams, so every request sends the same map
     * instance.
     */
    private HashMap<String, Object> params;
    /**
     * Backing list handed to the adapter; it is changed in place so the adapter keeps seeing the
     * same list.
     */
    List<InfoAnswerEntity> answers = new ArrayList<>();

    /**
     * Stores the user id under "user_id", the key onCreateView reads back; onCreateView depends on
     * these arguments being set.
     */
    public static UserAnswerFragment newInstance(String userId){
        UserAnswerFragment answerFragment = new UserAnswerFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        answerFragment.setArguments(args);
        return answerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new InfoPresenter(this);
        userId = getArguments().getString("user_id");
        rootView = inflater.inflate(R.layout.fragment_info_question_tab, container, false);
        // The adapter must exist before loadAnswers runs, because the result callbacks call
        // loadMoreComplete and setEmptyView on it.
        initRecyclerView(rootView);
        loadAnswers();
        return rootView;
    }

    private void loadAnswers() {
        presenter.loadAnswers(buildRequestParams(), new RemoteCallbacks.RemoteResultListener<InfoAnswerResultEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(InfoAnswerResultEntity data) {
                onAnswersLoaded(data);
            }

            @Override
            public void onRemoteResultFail(Error data) {
                onLoadFailed(data);
            }

            // Example: a first response with 10 items clears answers, adds them and sets pageIndex
            // to 1. A later response with no items sets pageIndex to 2 and calls loadMoreEnd, so
            // the adapter stops asking for more.
            public void onAnswersLoaded(InfoAnswerResultEntity data) {
                dismissProgress();
                // Called before any branch so the adapter's load-more state is reset whatever the
                // response holds.
                answerAdapter.loadMoreComplete();
                if (data == null) {
                    showEmptyView();
                    return;
                }
                // A status other than "success" skips the paging branch and leaves only the
                // empty-list check below.
                if (data.getStatus().equals("success")) {
                    AppEventBus.getInstance().post(new AnswerCountEvent(data.getTotalRecords()));
                    List<InfoAnswerEntity> answerEntities = data.getList();
                    if (pageIndex == 0) {
                        pageIndex++;
                        // An empty first page clears old items and shows the empty view, returning
                        // before the final size check.
                        if (answerEntities == null || (answerEntities != null && answerEntities.isEmpty())) {
                            answers.clear();
                            showEmptyView();
                            return;
                        } else {
                            answers.clear();
                            answers.addAll(answerEntities);
                            answerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        pageIndex ++;
                        if (answerEntities == null || (answerEntities != null && answerEntities.isEmpty())) {
                            answerAdapter.loadMoreEnd();
                            return;
                        } else {
                            answers.addAll(answerEntities);
                            answerAdapter.notifyDataSetChanged();
                        }

                    }
                }
                // Catches responses that left the adapter with no items, such as a non-success
                // status before any page has loaded.
                if (answerAdapter.getData().size() == 0) {
                    showEmptyView();
                }
            }

            // pageIndex is not changed here, so the next load-more requests the same page again.
            public void onLoadFailed(Error error) {
                dismissProgress();
                answerAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * Writes the current pageIndex, a fixed page_size of 10 and the user id into the reused map
     * and returns it.
     */
    private HashMap buildRequestParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        params.put("user_id", userId);
        return params;
    }

    private void initRecyclerView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(layoutManager);
        answerAdapter = getAnswerAdapter();
        recyclerView.setAdapter(answerAdapter);
        // Passing recyclerView lets the adapter call onLoadMoreRequested when the list scrolls to
        // its end, which loads the page that pageIndex points at.
        answerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadAnswers();
            }
        }, recyclerView);
    }


    /**
     * Inflates a new empty view on every call and installs it on the adapter, which shows it while
     * the list has no items. Tapping its link text opens the Q&A home page through onClick.
     */
    private void showEmptyView(){
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_info_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.go_list);
        textView.setText("专家问答 >");
        textView.setOnClickListener(this);
        answerAdapter.setEmptyView(emptyView);
    }

    /**
     * Creates the adapter once, bound to the answers list with item_info_question as the row
     * layout; later calls return the same instance.
     */
    public BaseQuickAdapter getAnswerAdapter() {
        if (answerAdapter == null) {
            answerAdapter = new BaseQuickAdapter<InfoAnswerEntity, BaseViewHolder>(R.layout.item_info_question, answers) {
                @Override
                protected void convert(BaseViewHolder helper, InfoAnswerEntity item) {
                    bindAnswer(helper, item);
                }

                // Fills one row. The subtitle and label views are hidden when the answer text or
                // the label list is empty; only the first label is shown, and tapping it uses that
                // label as the search keyword.
                protected void bindAnswer(BaseViewHolder helper, final InfoAnswerEntity infoAnswerEntity) {
                    helper.setText(R.id.tv_title, infoAnswerEntity.getQuestionTitle());
                    String answer = infoAnswerEntity.getContent();
                    if (!TextUtils.isEmpty(answer)) {
                        helper.setText(R.id.tv_sub_title, answer);
                        helper.setGone(R.id.tv_sub_title, true);
                    } else {
                        helper.setGone(R.id.tv_sub_title, false);
                    }
                    final List<String> labels = infoAnswerEntity.getQuestionLabelList();
                    if (labels != null && !labels.isEmpty()) {
                        helper.setText(R.id.tv_label, labels.get(0));
                        helper.setGone(R.id.tv_label, true);
                        helper.getView(R.id.tv_label).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, UserAnswerFragment.class);
                                UserAnswerFragment.this.startActivity(QuestionSearchActivity.newIntentWithKeyword(mContext, labels.get(0)));
                                MethodInfo.onClickEventEnd();
                            }
                        });
                    } else {
                        helper.setGone(R.id.tv_label, false);
                    }
                    // Hides the divider only for the row whose entity is the same object as the
                    // last element of answers.
                    if (infoAnswerEntity == answers.get(answers.size() - 1)) {
                        helper.setGone(R.id.line, false);
                    } else {
                        helper.setGone(R.id.line, true);
                    }
                    helper.setText(R.id.tv_answer_count, TimeUtils.formatCount(infoAnswerEntity.getAnswerCount()) + " 回答");

                    helper.setText(R.id.tv_preview_count, TimeUtils.formatCount(infoAnswerEntity.getAnswerCount()) + " 浏览");
                    helper.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, UserAnswerFragment.class);
                            // Ids are turned into strings by concatenating them with "" before the
                            // detail intent is built.
                            UserAnswerFragment.this.startActivity(AnswerDetailActivity.createIntent(getActivity(), infoAnswerEntity.getId() + "", infoAnswerEntity.getQuestionId() + ""));
                            MethodInfo.onClickEventEnd();
                        }
                    });
                }
            };
        }

        return answerAdapter;
    }


    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, UserAnswerFragment.class);
        // Only the empty view's link registers this listener, so go_list is the one id handled
        // here.
        if (v.getId() == R.id.go_list) {
            UserAnswerFragment.this.startActivity(QAHomePageActivity.getStartIntent(getActivity()));
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    /**
     * The null check covers a fragment that is destroyed without onCreateView having run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.release();
    }

    @Override
    public Context getContext2() {
        return getContext();
    }
}
