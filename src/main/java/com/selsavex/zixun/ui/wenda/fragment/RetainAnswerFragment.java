/*
 * Shows a paged list of questions in a RecyclerView and loads them through QuestionListPresenter,
 * 10 per page. initView builds the adapter over the shared questions list, with load-more switched
 * off and a loading view as the empty view, and initData creates the presenter and requests the
 * first page. handleResult either replaces the list (first page) or appends to it, and pageIndex,
 * which getQuestionListParams returns as page_index, advances after each successful response.
 * Tapping a row's button remembers its position and opens the reply screen through the host
 * activity, which can later call removeClickedItem. Scroll state changes are reported to the host
 * through ScrollListener.
 */
package com.selsavex.zixun.ui.wenda.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.QuestionListContract;
import com.selsavex.zixun.QuestionListPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.WriteReplyOpenParams;
import com.selsavex.zixun.model.wenda.QuestionEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.ui.wenda.WriteReplyActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.selsavex.zixun.widget.textview.span.CenterImageSpan;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RetainAnswerFragment extends BaseContainerFragment<QuestionListPresenter> implements
        BaseQuickAdapter.RequestLoadMoreListener, QuestionListContract.QuestionListView {

    /**
     * Host context set in onAttach. It receives true when the list's scroll state becomes idle and
     * false when the list starts dragging or settling.
     */
    private ScrollListener listener;

    public interface ScrollListener {
        void onListTopChanged(boolean top);
    }

    public static RetainAnswerFragment newInstance(String title) {
        RetainAnswerFragment fragment = new RetainAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter adapter;

    /**
     * Backing list handed to the adapter in initView. A first-page result clears and refills this
     * same list in place, so the adapter keeps working on the same instance.
     */
    private List<QuestionEntity> questions;

    /**
     * Zero-based index of the next page to request. It starts at 0, so the first response is
     * treated as the first page, and only successful responses advance it.
     */
    private int pageIndex = 0;

    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.fragment_retain_answer;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ScrollListener; any other context makes attaching fail
        // with a ClassCastException.
        try {
            listener = (ScrollListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.getPackageName() + "must implement OnSearchButtonDisplayListener");
        }
    }

    @Override
    public void initView() {
        questions = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionEntity entity = (QuestionEntity) adapter.getItem(position);
                // A row whose entity has no link does nothing when tapped.
                if (entity != null && !TextUtils.isEmpty(entity.getLink())) {
                    UrlRouter2.open(getContext(), entity.getLink());
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row button registered in convert reaches this branch. The position is
                // kept so that removeClickedItem can later drop this row.
                if (view.getId() == com.selsavex.zixun.R.id.row_btn) {
                    QuestionEntity entity = (QuestionEntity) adapter.getItem(position);
                    if (entity != null) {
                        clickedPosition = position;
                        WriteReplyOpenParams params = new WriteReplyOpenParams();
                        params.setQuestion_id(entity.getId());
                        params.setQuestion_title(entity.getTitle());
                        // The call is started from the host activity, so the result for request
                        // code 2001 goes to that activity's onActivityResult and not to this
                        // fragment's.
                        getActivity().startActivityForResult(WriteReplyActivity.newIntent(getContext(), CommonUtils.toJson(params)),
                                2001);
                    }
                }
            }
        });
        mRecyclerView.addItemDecoration(new LinearItemDecoration(getResources(), com.selsavex.zixun.R.color.color_f0f0f0,
                com.selsavex.zixun.R.dimen.dp7, 1));
        adapter = new BaseQuickAdapter<QuestionEntity, BaseViewHolder>(
                com.selsavex.zixun.R.layout.list_row_my_wenda_item_layout, questions) {
            @Override
            protected void convert(BaseViewHolder helper, QuestionEntity item) {
                if (!TextUtils.isEmpty(item.getTitle())) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(item.getTitle());
                    // the placeholder text in front of the title is covered by the question icon
                    ssb.insert(0, "### ");
                    // The span covers indices 0-2, the three '#' characters, and the space at
                    // index 3 stays as a gap. For example, "Why?" becomes "### Why?" and the icon
                    // is drawn over the first three characters.
                    ssb.setSpan(new CenterImageSpan(mContext, com.selsavex.zixun.R.drawable.ic_ask), 0, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(com.selsavex.zixun.R.id.row_title, ssb);
                    // The title is limited to two lines after the spanned text is set. An empty
                    // title clears the text the recycled row already had.
                    TextViewEllipsizer.ellipsizeLines((TextView) helper.getView(com.selsavex.zixun.R.id.row_title), 2);
                } else {
                    helper.setText(com.selsavex.zixun.R.id.row_title, "");
                }
                // The description row is shown only when there is answer text. Otherwise it is
                // hidden, so a recycled row doesn't keep another item's text.
                if (!TextUtils.isEmpty(item.getAnswerContent())) {
                    helper.setVisible(com.selsavex.zixun.R.id.row_des, true);
                    helper.setText(com.selsavex.zixun.R.id.row_des, item.getAnswerContent());
                    TextViewEllipsizer.ellipsizeLines((TextView) helper.getView(com.selsavex.zixun.R.id.row_des), 2);
                } else {
                    helper.setVisible(com.selsavex.zixun.R.id.row_des, false);
                }
                // A count of 3 gives the formatted string with 3 in it. A count of zero, or any
                // count not above zero, gives the fixed no-answer text.
                helper.setText(com.selsavex.zixun.R.id.row_count, item.getAnswerCount() > 0 ?
                        String.format("已有%d个回答", item.getAnswerCount()) :
                        "暂无回答");
                helper.setText(com.selsavex.zixun.R.id.row_time, item.getTime());
                // Registers the row button so that its clicks reach onItemChildClick.
                helper.addOnClickListener(com.selsavex.zixun.R.id.row_btn);
            }
        };
        // Load-more stays off until handleResult receives a non-empty first page and enables it.
        // Until then the empty list can't trigger a page request.
        adapter.loadMoreEnd();
        adapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(adapter);
        JiaLoadingView loadingView = new JiaLoadingView(getContext());
        // the loading view fills the area left below the status bar and the header parts
        int screenHeight = DensityUtils.getScreenHeight() - DensityUtils.getStatusBarHeight(getContext())
                - DensityUtils.dp2px(44.0F) - DensityUtils.dp2px(145.0F);
        // The width -1 is MATCH_PARENT. For example, with dp2px scaling by 3, a 1920-pixel screen
        // and a 72-pixel status bar give 1920 - 72 - 132 - 435 = 1281 pixels of height.
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(-1, screenHeight));
        adapter.setEmptyView(loadingView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listener != null) {
                    // Sends true only for SCROLL_STATE_IDLE; dragging and settling both send
                    // false.
                    listener.onListTopChanged(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
        ((BaseQuickAdapter) mRecyclerView.getAdapter()).setOnLoadMoreListener(this, mRecyclerView);
    }

    @Override
    public void initData() {
        // loadQuestions uses adapter and questions, which initView creates, so initView must have
        // run before a result arrives.
        presenter = new QuestionListPresenter(this);
        loadQuestions();
    }

    private void loadQuestions() {
        // Success and failure are handled by the two helper methods of this listener.
        presenter.loadQuestionList(new RemoteCallbacks.RemoteResultListener<QuestionListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(QuestionListEntity result) {
                handleResult(result);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleFailure(error);
            }

            public void handleResult(QuestionListEntity entity) {
                if (entity.getRecords() == null || entity.getRecords().isEmpty()) {
                    adapter.loadMoreEnd();
                } else {
                    if (pageIndex == 0) {
                        questions.clear();
                        questions.addAll(entity.getRecords());
                        adapter.notifyDataSetChanged();
                        adapter.setEnableLoadMore(true);
                    } else {
                        // loadMoreComplete resets the footer before addData appends the new rows
                        // after the existing ones.
                        adapter.loadMoreComplete();
                        adapter.addData(entity.getRecords());
                    }
                }
                // The empty-page layout replaces the loading view only when the first page's
                // records are null or empty.
                if (pageIndex == 0 && (entity.getRecords() == null || entity.getRecords().isEmpty())) {
                    adapter.setEmptyView(com.selsavex.zixun.R.layout.layout_reply_empty_page);
                }
                // pageIndex advances even when the page was empty. For example, page 0 with 10
                // records fills the list, enables load-more and sets pageIndex to 1. Page 1 with
                // no records then calls loadMoreEnd and sets pageIndex to 2.
                pageIndex++;
            }

            // On failure pageIndex is not advanced. The first page shows the empty-page layout,
            // and a later page marks the load-more footer as failed so it can be retried.
            public void handleFailure(Error error) {
                if (pageIndex == 0) {
                    adapter.setEmptyView(com.selsavex.zixun.R.layout.layout_reply_empty_page);
                } else {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        loadQuestions();
    }

    @Override
    public HashMap getQuestionListParams() {
        HashMap map = new HashMap();
        map.put("page_index", pageIndex);
        map.put("page_size", 10);
        return map;
    }

    /**
     * -1 means no row button has been tapped yet.
     */
    private int clickedPosition = -1;

    /**
     * Removes the row whose button was tapped last. Does nothing if no button was tapped or if
     * initView hasn't created the adapter yet.
     */
    public void removeClickedItem() {
        if (clickedPosition != -1 && adapter != null) {
            adapter.remove(clickedPosition);
        }
    }
}
