/*
 * Lists the questions a user has asked, page by page, for a user id passed in the arguments.
 * onCreateView builds the presenter and the adapter, then loads the first page; the adapter's
 * load-more hook calls loadQuestions again for each later page. pageIndex and one reused parameter
 * map carry the paging state between calls. A successful response either replaces the list (first
 * page) or appends to it, and shows an empty view or an end marker when nothing comes back.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.model.qjaccount.InfoQuestionEntity;
import com.selsavex.zixun.model.qjaccount.InfoQuestionResultEntity;
import com.selsavex.zixun.ui.qa.QADetailActivity;
import com.selsavex.zixun.ui.qa.QAHomePageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoQuestionFragment extends Fragment implements View.OnClickListener, UserInfoContract.UserInfoView {

    private TextView answerTab;
    private View myQuestionTab;
    private RecyclerView recyclerView;
    private View rootView;
    private InfoPresenter presenter;
    /**
     * Read from the "user_id" argument in onCreateView and sent with every page request.
     */
    String userId;

    BaseQuickAdapter adapter;
    List<InfoQuestionEntity> questions = new ArrayList<>();
    private HashMap<String, Object> requestParams;
    /**
     * Page to request next. It starts at 0 and rises by one after each successful response, even
     * an empty one, but not after a failure, so a failed page is requested again on the next load.
     */
    int pageIndex;

    public static InfoQuestionFragment newInstance(String userId) {
        InfoQuestionFragment fragment = new InfoQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = new InfoPresenter(this);
        userId = getArguments().getString("user_id");
        rootView = inflater.inflate(R.layout.fragment_info_question_tab, container, false);
        // The adapter must exist before loadQuestions runs, because both result handlers call
        // adapter.loadMoreComplete().
        initRecyclerView(rootView);

        loadQuestions();
        return rootView;
    }

    private void loadQuestions() {
        presenter.loadQuestions(buildRequestParams(), new RemoteCallbacks.RemoteResultListener<InfoQuestionResultEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(InfoQuestionResultEntity data) {
                handleResult(data);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            public void handleError(Error error) {
                dismissProgress();
                // Ends the load-more state so the adapter can ask again; pageIndex is unchanged,
                // so the same page is requested.
                adapter.loadMoreComplete();
            }

            public void handleResult(InfoQuestionResultEntity data) {
                dismissProgress();

                adapter.loadMoreComplete();

                if (data == null) {
                    showEmptyView();
                    return;
                }

                // Any other status skips the list update and falls through to the empty check
                // below.
                if (data.getStatus().equals("success")) {
                    // Posted on every successful page, not only the first.
                    AppEventBus.getDefault().post(new QuestionCountEvent(data.getTotalRecords()));

                    final List<InfoQuestionEntity> list = data.getList();
                    // the first page replaces the list, later pages append to it
                    if (pageIndex == 0) {
                        // Incremented before the empty check, so after an empty first page the
                        // next load asks for page 1.
                        pageIndex += 1;
                        if (list == null || list.isEmpty()) {
                            questions.clear();
                            showEmptyView();
                            return;
                        } else {
                            questions.clear();
                            questions.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        pageIndex += 1;
                        if (list == null || list.isEmpty()) {
                            // An empty later page marks the end, so the adapter stops asking for
                            // more.
                            adapter.loadMoreEnd();
                            return;
                        } else {
                            questions.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // Shows the empty view whenever the adapter holds no rows, for example when the
                // first response had a non-success status.
                if (adapter.getData().size() == 0) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Reuses one map and overwrites its three keys on each call; for example, after one success
     * the request sends page_index 1, page_size 10 and the same user_id.
     */
    private HashMap buildRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        requestParams.put("page_index", pageIndex);
        requestParams.put("page_size", 10);
        requestParams.put("user_id", userId);
        return requestParams;
    }

    private void initRecyclerView(View rootView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Passing recyclerView lets the adapter fire this when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadQuestions();
            }
        }, recyclerView);
    }

    private void showEmptyView() {
        // Inflated anew each time it is shown; its link leads to the Q&A home page through
        // onClick.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_info_empty, null);
        TextView goListView = (TextView) emptyView.findViewById(R.id.go_list);
        goListView.setText("专家问答 >");
        goListView.setOnClickListener(this);
        adapter.setEmptyView(emptyView);
    }

    public BaseQuickAdapter createAdapter(){
        // Built only once; later calls return the same adapter, which is bound to the questions
        // list, so changes to that list appear after notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseQuickAdapter<InfoQuestionEntity, BaseViewHolder>(R.layout.item_info_question_from_me, questions) {

                @Override
                public void convert(BaseViewHolder helper, InfoQuestionEntity item) {
                    bindItem(helper, item);
                }

                protected void bindItem(BaseViewHolder helper, final InfoQuestionEntity item) {
                    helper.setText(R.id.tv_title, item.getTitle());
                    // Compares by identity with the last element of the list. With three
                    // questions, only the third row has its divider hidden, because setGone(id,
                    // false) hides the view.
                    if (item == questions.get(questions.size() - 1)) {
                        helper.setGone(R.id.line, false);
                    } else {
                        helper.setGone(R.id.line, true);
                    }

                    helper.setText(R.id.tv_count, String.format("已有%s个回答", TimeUtils.formatCount(item.getAnswerCount())));

                    helper.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, InfoQuestionFragment.class);
                            // Opens the detail screen with the question id converted to a string.
                            startActivity(QADetailActivity.newIntent(getContext(), item.getId() + ""));
                            MethodInfo.onClickEventEnd();
                        }
                    });
                }
            };
        }
        return adapter;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, InfoQuestionFragment.class);
        // go_list opens the Q&A home page; tv_answer and tv_my_question each select one tab and
        // deselect the other.
        switch (view.getId()) {
            case R.id.go_list:
                startActivity(QAHomePageActivity.getStartIntent(getActivity()));
                break;
            case R.id.tv_answer:
                answerTab.setSelected(true);
                myQuestionTab.setSelected(false);
                break;
            case R.id.tv_my_question:
                answerTab.setSelected(false);
                myQuestionTab.setSelected(true);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public Context getContext2() {
        return getContext();
    }
}
