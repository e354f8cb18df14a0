/*
 * Shows the user's messages as a paged list. Tapping a row's content opens the post detail at the
 * referenced comment, and tapping its reply area opens a comment dialog aimed at that message.
 * initData creates the presenter and loads page 0, and each load-more request calls loadMessages.
 * pageIndex advances after each "success" response, as in the posts tab. Reply taps turn the
 * message into a CommentItemEntity and show a single reused CommentListFragment, which reports
 * back through onResult.
 */
package com.selsavex.zixun.ui.post;

import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.CommentDialogFragment;
import com.selsavex.zixun.CommentListFragment;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.ForumContract;
import com.selsavex.zixun.ForumPresenter;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.quanzi.MessageEntity;
import com.selsavex.zixun.model.quanzi.MessageListEntity;
import com.selsavex.zixun.ui.post.adapter.InfoFromMessageAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的消息
 */
public class MyForumTab2Fragment extends BaseContainerFragment<ForumPresenter> implements CommentDialogFragment.CommentSubmitListener, ForumContract.ForumView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Built over messageList. The callbacks change messageList, then call notifyDataSetChanged,
     * and check the adapter's getData() for emptiness.
     */
    private InfoFromMessageAdapter messageAdapter;

    /**
     * Zero-based page number sent as page_index. It goes up by one after each "success" response,
     * even when that page is empty.
     */
    int pageIndex;
    HashMap<String, Object> requestParams;

    List<MessageEntity> messageList = new ArrayList<>();
    /**
     * Created on the first reply tap and reused afterwards. Each showing overwrites its entity and
     * target comment.
     */
    CommentListFragment commentDialog;

    /**
     * Reuses one map, overwriting page_index with the current pageIndex and sending a fixed page
     * size of 10. No user id is added here.
     */
    private HashMap buildParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        requestParams.put("page_index", pageIndex);
        requestParams.put("page_size", 10);
        return requestParams;
    }

    /**
     * Adds the dialog fragment through the activity's fragment manager, using firstCommentId as
     * the tag. The only caller passes null, so no tag is set.
     */
    private void showCommentDialog(String firstCommentId, CommentItemEntity secondComment, MessageEntity articleEntity) {
        FragmentTransaction transactionWrapper = getActivity().getSupportFragmentManager().beginTransaction();
        transactionWrapper.add(getCommentDialog(articleEntity, secondComment), firstCommentId);
        transactionWrapper.commit();
    }

    /**
     * The first call creates the fragment, enables image support and registers this fragment as
     * the submit listener. Every call then points it at the message's entity, clears the parent
     * comment and sets the tapped message as the comment being replied to.
     */
    private CommentDialogFragment getCommentDialog(MessageEntity articleEntity, CommentItemEntity entity) {
        if (commentDialog == null) {
            commentDialog = new CommentListFragment();
            commentDialog.setImageSupported(true);
            commentDialog.setSubmitListener(this);
        }
        // Concatenating with an empty string turns the id and type into strings whatever their
        // declared types.
        commentDialog.setEntityId("" + articleEntity.getEntityId());
        commentDialog.setEntityType("" + articleEntity.getEntityType());
        commentDialog.setParentComment(null);
        commentDialog.setTargetComment(entity);
        return commentDialog;
    }

    @Override
    public void initView() {
        messageAdapter = new InfoFromMessageAdapter(messageList);
        messageAdapter.setLoadMoreView(new CommonLoadMorView());
        messageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMessages();
            }
        }, recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new MyForumActivity.MyForumDecoration(getResources(), com.selsavex.zixun.R.color.color_divider, com.selsavex.zixun.R.dimen.dp1, com.selsavex.zixun.R.dimen.dp12, 1));
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setEmptyView(new JiaLoadingView(getActivity()));
        setItemClickListener();
    }

    private void setItemClickListener() {
        // Only child-view taps are handled. onSimpleItemClick is empty, so tapping elsewhere on a
        // row does nothing.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case com.selsavex.zixun.R.id.cl_content:
                        // Opens the post detail for the message's entity, passing the message's
                        // comment id so the detail screen can locate that comment.
                        startActivity(PostDetailActivity.createIntentWithComment(getActivity(), "" + messageList.get(position).getEntityId(), messageList.get(position).getCommentId()));
                        break;
                    case com.selsavex.zixun.R.id.fl_return:
                        MessageEntity messageEntity = messageList.get(position);
                        // Builds the reply target from the message. The message's comment id fills
                        // both commentId and id, and the sender becomes the comment's user.
                        CommentItemEntity commentItemEntity = new CommentItemEntity();
                        commentItemEntity.setCommentId(messageEntity.getCommentId());
                        commentItemEntity.setContent(messageEntity.getContent());
                        commentItemEntity.setUserId("" + messageEntity.getSenderId());
                        commentItemEntity.setUserName(messageEntity.getSenderName());
                        commentItemEntity.setId(messageEntity.getCommentId());
                        showCommentDialog(null, commentItemEntity, messageEntity);
                        break;
                }

            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

        });
    }

    @Override
    public void initData() {
        presenter = new ForumPresenter(this);
        loadMessages();
    }

    private void loadMessages() {
        // Follows the same branches as the posts tab. Failures, null responses and empty first
        // pages show the "no messages" layout, while empty later pages end load-more.
        presenter.fetchMessages(buildParams(), new RemoteCallbacks.RemoteResultListener<MessageListEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
                dismissProgress();
                messageAdapter.loadMoreComplete();
                if (messageAdapter.getData().size() == 0) {
                    showEmptyView();
                }
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRemoteResultSuccess(MessageListEntity entity) {
                dismissProgress();
                messageAdapter.loadMoreComplete();
                if (entity == null) {
                    showEmptyView();
                    return;
                }
                if (entity.getStatus().equals("success")) {
                    List<MessageEntity> recordList = entity.getRecords();
                    // Example: page 0 with 10 messages replaces messageList with them and sets
                    // pageIndex to 1, and the next load-more requests page_index 1.
                    if (pageIndex == 0) {
                        pageIndex++;
                        if (recordList == null || recordList.isEmpty()) {
                            messageList.clear();
                            showEmptyView();
                            return;
                        }
                        messageList.clear();
                        messageList.addAll(recordList);
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        pageIndex++;
                        // An empty later page calls loadMoreEnd, which shows the end-of-list
                        // footer and stops further load-more requests.
                        if (recordList == null || recordList.isEmpty()) {
                            messageAdapter.loadMoreEnd();
                            return;
                        }
                        messageList.addAll(recordList);
                        messageAdapter.notifyDataSetChanged();
                    }
                }
                // Covers responses that leave the adapter empty, such as a non-"success" status on
                // the first load.
                if (messageAdapter.getData().size() == 0) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Builds the "no messages yet" layout without a parent, hides its go_list view and installs it
     * in place of the loading view.
     */
    private void showEmptyView() {
        View view = LayoutInflater.from(getActivity()).inflate(com.selsavex.zixun.R.layout.view_info_empty, null);
        ((ImageView)view.findViewById(com.selsavex.zixun.R.id.img)).setBackgroundResource(com.selsavex.zixun.R.drawable.img_info_empty2);
        ((TextView)view.findViewById(com.selsavex.zixun.R.id.txt)).setText("您还没有消息哦~~");
        view.findViewById(com.selsavex.zixun.R.id.go_list).setVisibility(View.GONE);
        messageAdapter.setEmptyView(view);
    }

    @Override
    public void onResult(CommentItemEntity entity, boolean isSuccess, boolean isDaRen) {
        if(!isSuccess || entity == null) {
            ToastUtils.showToast(com.selsavex.zixun.R.string.comment_fail);
        } else {
            if(entity.getGold() > 0) {
                ToastUtils.showCoinToast("评论成功", (int) entity.getGold());
            }
        }

    }

    /**
     * Reuses the posts tab's layout, which must contain recycler_view for the binding to succeed.
     */
    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.fragment_my_forum_tab1;
    }

}
