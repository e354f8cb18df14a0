/*
 * Shows every message as a paged list. loadData asks the presenter for a page with a new callback,
 * and getMessageParams reports the current pageIndex for that request. The first page fills the
 * shared mData list directly, and later pages append through the adapter's load-more footer. The
 * callback advances pageIndex only after a non-empty page arrives, so a failed request is retried
 * with the same page number.
 */
package com.selsavex.zixun.ui.home.quanzi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.model.quanzi.MessageListEntity;

import java.util.HashMap;

public class AllMessageActivity extends AbsMsgActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Number of non-empty pages received so far, and so also the index of the next page to
     * request; 0 means the first page has not arrived.
     */
    private int pageIndex = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context, AllMessageActivity.class);
    }

    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        setTitleText(getResources().getString(R.string.message));
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter only exists once super.initData has run, which has already started the first
        // load.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
    }

    @Override
    void loadData() {
        presenter.loadMessages(new RemoteCallbacks.RemoteResultListener<MessageListEntity, Error>() {

            // Failures mark the load-more footer as failed, so pageIndex stays as it was.
            public void onMessagesFailed(Error err) {
                adapter.loadMoreFail();
            }

            @Override
            public void onRemoteResultSuccess(MessageListEntity msgList) {
                onMessagesLoaded(msgList);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onMessagesFailed(error);
            }

            public void onMessagesLoaded(MessageListEntity msgList) {
                // A null or empty page ends paging; if no message was ever loaded, the loading
                // view is replaced by the reply-empty layout.
                if (msgList.getRecords() == null || msgList.getRecords().isEmpty()) {
                    adapter.loadMoreEnd();
                    if(adapter.getData().size()==0) showEmptyView();
                    return;
                }
                // The first page goes straight into mData, which backs the adapter, so a full
                // refresh is needed; later pages close the footer and append.
                if (pageIndex == 0) {
                    mData.addAll(msgList.getRecords());
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.loadMoreComplete();
                    adapter.addData(msgList.getRecords());
                }

                // Example: after pages 0 and 1 have arrived, pageIndex is 2, so the next load-more
                // requests page_index 2.
                pageIndex++;
            }
        });
    }

    private void showEmptyView() {
        // Replaces the loading view that AbsMsgActivity set as the empty view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_reply_empty_page,null);
        TextView textView = (TextView)view.findViewById(R.id.text_view);
        textView.setText("");
        adapter.setEmptyView(view);
    }

    @Override
    public HashMap<String, Object> getMessageParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_type", 13);
        params.put("page_index", pageIndex);
        // Ten messages per page.
        params.put("page_size", 10);
        return params;
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_all;
    }
}
