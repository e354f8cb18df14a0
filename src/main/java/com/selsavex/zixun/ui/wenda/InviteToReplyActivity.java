/*
 * Shows a paged list of people who can be invited to answer one question, and sends an invitation
 * when a row's button is tapped. initData reads the question id from the intent and loads page 0.
 * The presenter calls back into getReplierListParams for the paging values, and later pages arrive
 * through the adapter's load-more listener. A button tap must pass a limit check, a one-second
 * button lock and a per-user pending set before inviteReplier asks the presenter, which reads
 * getReplyParams. Results update the row and the invite counter.
 */
package com.selsavex.zixun.ui.wenda;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.ReplierListContract;
import com.selsavex.zixun.ReplierListPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.ReplierEntity;
import com.selsavex.zixun.model.wenda.ReplierListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.wenda.adapter.InviteReplierListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InviteToReplyActivity extends BaseActivity<ReplierListPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, ReplierListContract.ReplierListView {
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;

    private List<ReplierEntity> replierList;
    private InviteReplierListAdapter adapter;

    /**
     * Zero-based page to request next; it advances only after a non-empty page arrives, so a
     * failed or empty load requests the same page again.
     */
    private int pageIndex;
    /**
     * Invitations already used; it is seeded from the first page's result, increased on each
     * successful invite and checked against a limit of 10.
     */
    private int inviteCount;
    /**
     * User ids whose invitation request is in flight; add returning false stops a second request
     * for the same user before the first one answers.
     */
    private final Set<String> pendingInvites = new HashSet<>();
    private String questionId;

    /**
     * Start the screen through this intent, since initData reads the question id from the same
     * extra key.
     */
    public static Intent newIntent(Context context, String questionId) {
        Intent intent = new Intent(context, InviteToReplyActivity.class);
        intent.putExtra("extra_id", questionId);
        return intent;
    }

    @Override
    public void initGestureDetector() {
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setTitleText(getString(R.string.invite_to_reply));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, InviteToReplyActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        // The list must exist before the adapter is built below, since the adapter is given this
        // same list and the click handlers index into it.
        replierList = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A row tap opens the replier's user link through the app's router.
                UrlRouter2.open(getContext2(), replierList.get(i).getUserLink());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Invitation limit reached
                if (inviteCount >= 10) {
                    // The limit is checked before the view id, so once 10 invitations are used any
                    // child click shows this notice; for example, 8 from the first page plus two
                    // successful invites reach it.
                    ToastUtils.showToast(getString(R.string.limit_numbers), ResourceUtils.getDrawable(InviteToReplyActivity.this, R.drawable.ic_notice));
                } else if (view.getId() == R.id.row_btn) {
                    // Disabling the button for 1000 ms blocks repeated taps while the invite
                    // request starts.
                    view.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setEnabled(true);
                        }
                    }, 1000);
                    // Users already marked as invited, or with an invitation still in progress, are skipped.
                    if (InviteToReplyActivity.this.adapter.getItem(position) != null && !((ReplierEntity) InviteToReplyActivity.this.adapter.getItem(position)).isHasInvite()
                            && pendingInvites.add(((ReplierEntity) InviteToReplyActivity.this.adapter.getItem(position)).getUserId())) {
                        inviteReplier(((ReplierEntity) InviteToReplyActivity.this.adapter.getItem(position)).getUserId(), position);
                    }
                }
            }
        });
        adapter = new InviteReplierListAdapter(getContext2(), replierList);
        // The loading view shows while the list is empty, and load-more stays off until the first
        // page has arrived.
        adapter.setEmptyView(new JiaLoadingView(getContext2()));
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        questionId = getIntent().getStringExtra("extra_id");
        presenter = new ReplierListPresenter(this);
        loadReplierList();
    }

    private void loadReplierList() {
        presenter.loadReplierList(new RemoteCallbacks.RemoteResultListener<ReplierListEntity, Error>() {

            @Override
            public void onRemoteResultSuccess(ReplierListEntity result) {
                // An empty or missing record list marks the end of paging.
                if (result.getRecords() == null || result.getRecords().isEmpty()) {
                    adapter.loadMoreEnd();
                } else {
                    // The first page fills the shared list directly, takes the server's invite
                    // count and turns load-more on; later pages are appended through the adapter.
                    if (pageIndex == 0) {
                        inviteCount = result.getInviteCount();
                        replierList.addAll(result.getRecords());
                        adapter.notifyDataSetChanged();
                        adapter.setEnableLoadMore(true);
                    } else {
                        adapter.loadMoreComplete();
                        adapter.addData(result.getRecords());
                    }
                    // With a page size of 10 the requests go page 0, then page 1 and so on; the
                    // index moves only here, after records arrived.
                    pageIndex = pageIndex + 1;
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // A failed first page shows the network error view, whose button requests it again.
                if (pageIndex > 0) {
                    adapter.loadMoreFail();
                    return;
                }
                JiaNetWorkErrorView errorView = new JiaNetWorkErrorView(getContext2());
                errorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
                    @Override
                    public void refreshClick() {
                        // The loading view replaces the error view before the retry, so the screen
                        // shows progress until the callback answers.
                        adapter.setEmptyView(new JiaLoadingView(getContext2()));
                        loadReplierList();
                    }
                });
                adapter.setEmptyView(errorView);
            }
        });
    }

    private void inviteReplier(final String userId, final int position) {
        presenter.replyToQuestion(userId, new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {

            @Override
            public void onRemoteResultSuccess(BaseEntity result) {
                // Success frees the user from the pending set, marks the row invited so later taps
                // skip it, and counts toward the limit of 10.
                pendingInvites.remove(userId);
                replierList.get(position).setHasInvite(true);
                adapter.notifyItemChanged(position);
                inviteCount = inviteCount + 1;
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // On failure only the pending mark is cleared, so the same user can be tapped
                // again.
                pendingInvites.remove(userId);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        loadReplierList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_public_recyclerview_with_titlebar;
    }

    /**
     * The presenter reads these for each list request; page_index is the current pageIndex and
     * page_size is fixed at 10.
     */
    @Override
    public HashMap getReplierListParams() {
        HashMap params = new HashMap();
        params.put("question_id", questionId);
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        return params;
    }

    @Override
    public HashMap getReplyParams(String userId) {
        HashMap params = new HashMap();
        params.put("question_id", questionId);
        params.put("user_id", userId);
        return params;
    }
}
