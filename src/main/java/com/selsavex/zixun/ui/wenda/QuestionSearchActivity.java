/*
 * Runs a question search screen with three lists, and only some of them are visible at a time. The
 * first is a two-column grid of recommendations loaded once. The second is a keyword list
 * refreshed while the user types. The third is an answer list fetched when the keyboard's search
 * action is pressed. Typing stores the text in keyword and schedules a debounced page-zero search
 * through the presenter, while the search action copies the text into answerKeyword and runs a
 * separate paged search that sets mode to 1. Each paged list keeps its own page counter and
 * parameter map, but both searches share the mode field and the searching flag, and
 * initGestureDetector must run before initData because the adapters attach to views that findViews
 * looks up.
 */
package com.selsavex.zixun.ui.wenda;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.QuestionSearchContract;
import com.selsavex.zixun.QuestionSearchPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.model.wenda.QuestionSearchMainEntity;
import com.selsavex.zixun.model.wenda.QuestionSearchMainListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.qa.QADetailActivity;
import com.selsavex.zixun.ui.wenda.adapter.QuestionAnswerSearchAdapter;
import com.selsavex.zixun.ui.wenda.adapter.QuestionSearchAdapter;
import com.selsavex.zixun.ui.wenda.adapter.QuestionSearchMainAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionSearchActivity extends BaseActivity<QuestionSearchPresenter> implements View.OnClickListener, QuestionSearchContract.QuestionSearchView {
    /**
     * Backs the recommendation grid; ResultItemClickListener(0) reads from it by click position.
     */
    List<QuestionSearchMainEntity> recommendList = new ArrayList();
    List<QuestionSearchMainEntity> keywordList = new ArrayList();
    List<QuestionSearchMainEntity> answerList = new ArrayList();
    /**
     * Set true by the keyboard search action and back to false by any text change or by the clear
     * button, so keyword results only take over the screen while the user is editing.
     */
    boolean searching;
    private QuestionSearchMainAdapter mainAdapter;
    private QuestionSearchAdapter keywordAdapter;
    private QuestionAnswerSearchAdapter answerAdapter;
    private RecyclerView mainRecycler;
    private RecyclerView keyRecycler;
    private RecyclerView resultRecycler;
    private EditText inputEdit;
    private ImageView cleanImage;
    private TextView cancelView;
    private LinearLayout keyLayout;
    private TextView askView;
    /**
     * Reused across keyword pages: initSearchParams creates it and buildSearchParams refills it
     * before each request.
     */
    private HashMap<String, Object> searchParams;
    private HashMap<String, Object> answerParams;
    /**
     * Next keyword page to request; reset to 0 for a new search and advanced only by onEdit's
     * success handler.
     */
    private int pageIndex = 0;
    private int answerPageIndex = 0;
    /**
     * Sent with both searches; it stays 0 until buildAnswerParams sets it to 1, and from then on
     * keyword searches carry 1 as well.
     */
    int mode;
    private String keyword = "";
    private String answerKeyword = "";

    /**
     * The keyword stored under "extra_key" prefills the input, and bindListeners, loadRecommend
     * and onNewIntent read it back to decide which list is shown first.
     */
    public static Intent newIntentWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, QuestionSearchActivity.class);
        intent.putExtra("extra_key", keyword);
        return intent;
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, QuestionSearchActivity.class);
        return intent;
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        askView.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank or whitespace-only input consumes the action without sending a request or
                // hiding the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (inputEdit.getText().toString().trim().length() <= 0) {
                        return true;
                    }
                    showLoadingDialog();
                    // answerKeyword keeps the untrimmed text; trimming is used only for the
                    // emptiness check.
                    answerKeyword = inputEdit.getText().toString();
                    SoftInputUtils.hideSoftInput(QuestionSearchActivity.this);
                    mainRecycler.setVisibility(View.GONE);
                    keyLayout.setVisibility(View.GONE);
                    resultRecycler.setVisibility(View.VISIBLE);
                    // Set before the request so that a debounced keyword search finishing
                    // afterwards leaves the answer list on screen.
                    searching = true;
                    // Page 0 tells initTracker's success handler to replace answerList rather than
                    // append to it.
                    answerPageIndex = 0;
                    initTracker();
                    return true;
                }
                return false;
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText's own handling; the listener
                // only makes the cursor visible again.
                inputEdit.setCursorVisible(true);
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit ends the answer-search state, so the next keyword result may bring the
                // keyword list back to the front.
                searching = false;
                cleanImage.setVisibility(s.length() <= 0 ? View.INVISIBLE : View.VISIBLE);//清理按钮
                // Also fires for setText calls made in code, such as the prefill below and those
                // in onNewIntent and onClick, so those edits schedule a search too.
                onKeywordChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setText here fires the TextWatcher, which stores the keyword and posts the debounced
        // search; the runnable skips the search only if presenter or searchParams is still missing
        // when it runs.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_key"))) {
            keyword = getIntent().getStringExtra("extra_key");
            inputEdit.setText(keyword);
            inputEdit.setSelection(keyword.length());
            mainRecycler.setVisibility(View.GONE);
            keyRecycler.setVisibility(View.VISIBLE);
        } else {
            keyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both counters restart so the next keyword or answer search replaces its list instead of
        // appending to it.
        pageIndex = 0;
        answerPageIndex = 0;
        keyword = intent.getStringExtra("extra_key");
        if (!TextUtils.isEmpty(keyword)) {
            inputEdit.setText(keyword);
            inputEdit.setSelection(keyword.length());
            mainRecycler.setVisibility(View.GONE);
            keyRecycler.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text runs onKeywordChanged with an empty string, which brings the
            // recommendation grid forward.
            inputEdit.setText("");
            keyLayout.setVisibility(View.GONE);
        }
        SoftInputUtils.showSoftInputDelayed(this, inputEdit);
    }

    /**
     * Fetches recommendations from initData; a failure is ignored and leaves the grid empty.
     */
    private void loadRecommend() {
        presenter.loadQuestionSearchMain(new RemoteCallbacks.RemoteResultListener<QuestionSearchMainListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(QuestionSearchMainListEntity remoteResult) {
                handleSuccess(remoteResult);
            }

            @Override
            public void onRemoteResultFail(final Error remoteError) {
                handleFailure(remoteError);
            }

            private void handleSuccess(QuestionSearchMainListEntity result) {
                // When the activity was started with a keyword the keyword list stays in front, so
                // the grid is only revealed otherwise.
                if (TextUtils.isEmpty(getIntent().getStringExtra("extra_key"))) {
                    mainRecycler.setVisibility(View.VISIBLE);
                    keyLayout.setVisibility(View.GONE);
                }
                List<QuestionSearchMainEntity> list = result.getRecords();
                // The header is added only when records exist, so an empty or null list leaves the
                // grid without a header.
                if (list != null && !list.isEmpty()) {
                    mainAdapter.addHeaderView(createHeaderView());
                    recommendList.addAll(list);
                    mainAdapter.notifyDataSetChanged();
                }
            }

            private void handleFailure(final Error remoteError) {
            }
        });
    }

    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.item_question_search_main_heard, null);
        return headerView;
    }

    private void initRecyclerViews() {
        //搜索推荐
        mainAdapter = new QuestionSearchMainAdapter(recommendList);

        // Two columns for the recommendation grid.
        GridLayoutManager mainLayoutManager = new GridLayoutManager(this, 2);
        mainRecycler.setLayoutManager(mainLayoutManager);
        mainRecycler.setAdapter(mainAdapter);
        // Each list gets its own listener, whose type number (0, 1 or 2) picks the backing list
        // that a click position is read from.
        mainRecycler.addOnItemTouchListener(new ResultItemClickListener(0));
        //关键词搜索结果

        keywordAdapter = new QuestionSearchAdapter(keywordList);
        // Reaching the end of the keyword list requests the next page through onEdit, using the
        // current pageIndex.
        keywordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onEdit();
            }
        }, keyRecycler);
        // The loading view is shown as the empty view until the first result fills the list or
        // showKeywordEmpty replaces it.
        keywordAdapter.setEmptyView(new JiaLoadingView(this));

        LinearLayoutManager keyLayoutManager = new LinearLayoutManager(this);
        keyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        keyRecycler.setLayoutManager(keyLayoutManager);
        keyRecycler.setAdapter(keywordAdapter);
        keyRecycler.addOnItemTouchListener(new ResultItemClickListener(1));
        // 结论搜索结果
        answerAdapter = new QuestionAnswerSearchAdapter(answerList);
        resultRecycler.addOnItemTouchListener(new ResultItemClickListener(2));

        LinearLayoutManager followLayoutManager = new LinearLayoutManager(this);
        followLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecycler.setLayoutManager(followLayoutManager);
        resultRecycler.setAdapter(answerAdapter);
        // Load more reuses initTracker, which reads answerPageIndex after the previous success has
        // already advanced it.
        answerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initTracker();
            }
        }, resultRecycler);
    }

    /**
     * Called once from initGestureDetector, so the map exists before any debounced search reaches
     * its null check.
     */
    private void initSearchParams() {
        pageIndex = 0;
        searchParams = new HashMap<>();
        searchParams.put("page_index", pageIndex);
        searchParams.put("page_size", 10);
        searchParams.put("label", keyword);
        searchParams.put("mode", mode);
    }

    /**
     * Creates the map only if initSearchParams has not, then overwrites all four keys from current
     * state; the same map instance is returned on every call.
     */
    private HashMap buildSearchParams() {
        if (searchParams == null) {
            searchParams = new HashMap<>();
        }
        searchParams.put("page_index", pageIndex);
        searchParams.put("page_size", 10);
        searchParams.put("label", keyword);
        searchParams.put("mode", mode);
        return searchParams;
    }

    /**
     * Example: a search for "abc" on its second page sends page_index 1, page_size 10, label "abc"
     * and mode 1.
     */
    private HashMap buildAnswerParams() {
        mode = 1;
        if (answerParams == null) {
            answerParams = new HashMap<>();
        }
        answerParams.put("page_index", answerPageIndex);
        answerParams.put("page_size", 10);
        answerParams.put("label", answerKeyword);
        answerParams.put("mode", mode);
        return answerParams;
    }


    /**
     * Must run before bindListeners and initRecyclerViews, which use these views.
     */
    private void findViews() {
        inputEdit = (EditText) findViewById(R.id.edit_input);
        cleanImage = (ImageView) findViewById(R.id.img_clean);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        mainRecycler = (RecyclerView) findViewById(R.id.recycler_view_main);
        keyLayout = (LinearLayout) findViewById(R.id.ly_key);
        keyRecycler = (RecyclerView) findViewById(R.id.recycler_view_key);

        resultRecycler = (RecyclerView) findViewById(R.id.recycler_view_result);
        askView = (TextView) findViewById(R.id.tv_take_a_question);
    }

    /**
     * The clear icon stays hidden until onTextChanged sees text.
     */
    private void showSearchUi() {
        cleanImage.setVisibility(View.INVISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        inputEdit.setCursorVisible(true);
        SoftInputUtils.showSoftInputDelayed(this, inputEdit);
    }

    /**
     * Each call inflates a fresh empty view. Tapping it hides the keyboard, and its go_create
     * button goes through onClick to open WriteQuestionActivity.
     */
    private void showKeywordEmpty() {
        //无关键词结果
        View empty = LayoutInflater.from(this).inflate(R.layout.view_question_search_empty, null);
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, QuestionSearchActivity.class);
                SoftInputUtils.hideSoftInput(QuestionSearchActivity.this);
                MethodInfo.onClickEventEnd();
            }
        });
        TextView tvTitle = (TextView) empty.findViewById(R.id.tv_title_empty);
        TextView go_create = (TextView) empty.findViewById(R.id.go_create);
        tvTitle.setText("好可惜，没有一模一样的问题~");
        go_create.setText("去提问");
        go_create.setOnClickListener(this);
        keywordAdapter.setEmptyView(empty);
        keywordAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors showKeywordEmpty for the answer list and differs only in the title text.
     */
    private void showAnswerEmpty() {
        //无结论搜索结果
        View empty = LayoutInflater.from(this).inflate(R.layout.view_question_search_empty, null);
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, QuestionSearchActivity.class);
                SoftInputUtils.hideSoftInput(QuestionSearchActivity.this);
                MethodInfo.onClickEventEnd();
            }
        });
        TextView tvTitle = (TextView) empty.findViewById(R.id.tv_title_empty);
        TextView go_create = (TextView) empty.findViewById(R.id.go_create);
        tvTitle.setText("阿欧~没有一模一样的问题哦");
        go_create.setText("去提问");
        go_create.setOnClickListener(this);
        answerAdapter.setEmptyView(empty);
        answerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the answer search for answerKeyword at answerPageIndex; the success handler reads the
     * counter when the response arrives, not when the request was sent.
     */
    private void initTracker() {
        presenter.searchQuestions(buildAnswerParams(), new RemoteCallbacks.RemoteResultListener<QuestionSearchMainListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(QuestionSearchMainListEntity remoteResult) {
                handleSuccess(remoteResult);
            }

            @Override
            public void onRemoteResultFail(final Error remoteError) {
                handleFailure(remoteError);
            }

            // The load-more footer is completed first, before any branch can return.
            private void handleSuccess(QuestionSearchMainListEntity result) {
                //答案结果
                answerAdapter.loadMoreComplete();
                if (result == null) {
                    showAnswerEmpty();
                    return;
                }
                // A status other than "success" leaves the list unchanged and falls through to the
                // empty check below.
                if (result.getStatus().equals("success")) {
                    List<QuestionSearchMainEntity> list = result.getRecords();
                    // Example: a first response with 10 records replaces answerList and moves the
                    // counter to 1; a later page with 0 records moves it to 2 and turns load more
                    // off.
                    if (answerPageIndex == 0) {
                        answerPageIndex++;
                        //重新搜索
                        if (list == null || list.isEmpty()) {
                            answerList.clear();
                            showAnswerEmpty();
                            return;
                        }
                        answerList.clear();
                        answerList.addAll(list);
                        answerAdapter.notifyDataSetChanged();
                        answerAdapter.setEnableLoadMore(true);
                    } else {
                        answerPageIndex++;
                        //没有更多结果
                        if (list == null || list.isEmpty()) {
                            answerAdapter.setEnableLoadMore(false);
                            return;
                        }
                        answerList.addAll(list);
                        answerAdapter.notifyDataSetChanged();
                        answerAdapter.setEnableLoadMore(true);
                    }
                }

                // Covers a non-success status on a list that is still empty, which no branch above
                // handles.
                if (answerAdapter.getData().size() == 0) {
                    showAnswerEmpty();
                }
            }

            private void handleFailure(final Error remoteError) {
                // answerPageIndex is left unchanged, so the next load-more request asks for the
                // same page again.
                answerAdapter.loadMoreFail();
            }
        });
    }

    private void onEdit() {
        // The requested page is captured before sending, so the handler chooses between replace
        // and append by what was asked for rather than by the counter's value when the reply comes
        // back.
        final int requestPage = pageIndex;
        presenter.searchQuestions(buildSearchParams(), new RemoteCallbacks.RemoteResultListener<QuestionSearchMainListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(QuestionSearchMainListEntity remoteResult) {
                handleSuccess(remoteResult);
            }

            @Override
            public void onRemoteResultFail(final Error remoteError) {
                handleFailure(remoteError);
            }

            private void handleSuccess(QuestionSearchMainListEntity result) {
                keywordAdapter.loadMoreComplete();
                // An empty keyword, for example after the text was cleared while a page was
                // loading, brings the recommendation grid back.
                if (TextUtils.isEmpty(keyword)) {
                    //输入为空搜索
                    keyLayout.setVisibility(View.GONE);
                    mainRecycler.setVisibility(View.VISIBLE);
                    resultRecycler.setVisibility(View.GONE);
                } else {
                    //输入搜索结果搜索
                    keyLayout.getVisibility();
                    // After a keyboard search the answer list keeps the screen; otherwise the
                    // keyword list is brought forward.
                    if (!searching) {
                        keyLayout.setVisibility(View.VISIBLE);
                        keyRecycler.setVisibility(View.VISIBLE);
                        resultRecycler.setVisibility(View.GONE);
                        mainRecycler.setVisibility(View.GONE);
                    }
                }
                if (result == null) {
                    showKeywordEmpty();
                    return;
                }
                if (result.getStatus().equals("success")) {
                    List<QuestionSearchMainEntity> list = result.getRecords();
                    // Example: a page-0 request returning 10 records replaces keywordList and sets
                    // pageIndex to 1. Load more then asks for page 1 and on success moves to 2. An
                    // empty page at that point only turns load more off.
                    if (requestPage == 0) {
                        pageIndex = 1;
                        //重新搜索
                        if (list == null || list.isEmpty()) {
                            keywordList.clear();
                            showKeywordEmpty();
                            return;
                        }
                        keywordList.clear();
                        keywordList.addAll(list);
                        keywordAdapter.notifyDataSetChanged();
                        keywordAdapter.setEnableLoadMore(true);
                    } else {
                        pageIndex++;
                        //没有更多结果
                        if (list == null || list.isEmpty()) {
                            keywordAdapter.setEnableLoadMore(false);
                            return;
                        }
                        keywordList.addAll(list);
                        keywordAdapter.notifyDataSetChanged();
                        keywordAdapter.setEnableLoadMore(true);
                    }
                }

                if (keywordAdapter.getData().size() == 0) {
                    showKeywordEmpty();
                }
            }

            private void handleFailure(final Error remoteError) {
                // A failure only completes the footer and leaves pageIndex unchanged, so the next
                // load-more asks for the same page again.
                keywordAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * The parameter shadows the field; it is stored first so that buildSearchParams sends it.
     */
    private void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        if (keyword != null && keyword.length() > 0) {
            // Each keystroke removes the pending search and posts it again, so a request is sent
            // only after 500 ms without further changes; typing "abc" quickly sends a single
            // request.
            inputEdit.removeCallbacks(searchRunnable);
            inputEdit.postDelayed(searchRunnable, 500);
        } else {
            mainRecycler.setVisibility(View.VISIBLE);
            keyLayout.setVisibility(View.GONE);
        }
        // Any edit hides the answer list until the next keyboard search shows it again.
        resultRecycler.setVisibility(View.GONE);
    }

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the search until the presenter and searchParams exist.
            if (presenter == null || searchParams == null) {
                return;
            }
            // Reset before onEdit so that a new keyword replaces keywordList rather than appending
            // to it.
            pageIndex = 0;
            onEdit();
        }
    };

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        switch (view.getId()) {
            // The watcher also fires on this setText, which hides the keyword layout and clears
            // the searching flag again.
            case R.id.img_clean:
                searching = false;
                inputEdit.setText("");
                mainRecycler.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.GONE);
                break;
            // go_create is the button inside the empty views built by showKeywordEmpty and
            // showAnswerEmpty.
            case R.id.go_create:
                startActivity(WriteQuestionActivity.createIntent(this));
                break;
            case R.id.tv_take_a_question:
                SoftInputUtils.hideSoftInput(QuestionSearchActivity.this);
                startActivity(WriteQuestionActivity.createIntent(this));
                break;
            case R.id.tv_cancel:
                SoftInputUtils.hideSoftInput(QuestionSearchActivity.this);
                finish();
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void initGestureDetector() {
        // The presenter is created first, and the later steps rely on it and on the views that
        // findViews assigns.
        presenter = new QuestionSearchPresenter(this);
        showLoadingDialog();
        findViews();
        bindListeners();
        initSearchParams();
        showSearchUi();
    }

    @Override
    public void initData() {
        // Relies on the views looked up in initGestureDetector.
        initRecyclerViews();
        loadRecommend();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_search;
    }

    @Override
    public Context getContext2() {
        return this;
    }

    class ResultItemClickListener extends OnItemClickListener {
        private int listType;

        /**
         * 0 selects recommendList, 1 keywordList and 2 answerList; any other value makes clicks do
         * nothing.
         */
        ResultItemClickListener(int i) {
            listType = i;
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            QuestionSearchMainEntity entity = null;
            switch (listType) {
                case 0:
                    entity = recommendList.get(position);
                    break;
                case 1:
                    entity = keywordList.get(position);
                    break;
                case 2:
                    entity = answerList.get(position);
                    break;
                default:
                    break;
            }
            if (entity != null) {
                startActivity(QADetailActivity.newIntent(QuestionSearchActivity.this.getContext2(), String.valueOf(entity.getId())));
            }
        }
    }
}
