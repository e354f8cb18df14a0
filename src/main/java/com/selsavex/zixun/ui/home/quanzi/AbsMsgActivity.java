/*
 * Runs the base screen for a list of messages. initData backs a MessageAdapter with mData and
 * wires two kinds of tap: a row tap opens the message's post with its comments shown, and a tap on
 * the reply button builds a CommentItemEntity from the message and shows a shared comment dialog.
 * The presenter is created before the subclass's loadData runs. When a reply is submitted,
 * onResult shows a toast and, on success, relabels that row's reply button.
 */
package com.selsavex.zixun.ui.home.quanzi;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CommentDialogFragment;
import com.selsavex.zixun.CommentListFragment;
import com.selsavex.zixun.MessageContract;
import com.selsavex.zixun.MessagePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.quanzi.MessageEntity;
import com.selsavex.zixun.ui.base.BaseRecyclerViewActivity;
import com.selsavex.zixun.ui.home.quanzi.adapter.MessageAdapter;
import com.selsavex.zixun.ui.post.PostDetailActivity;

import java.util.HashMap;

public abstract class AbsMsgActivity extends BaseRecyclerViewActivity<MessageEntity, MessagePresenter, MessageAdapter> implements CommentDialogFragment.CommentSubmitListener, MessageContract.MessageView {

    /**
     * Raw-typed handle to the MessageAdapter built in initData; subclasses use it to page, add
     * rows and swap the empty view.
     */
    protected BaseQuickAdapter adapter;

    /**
     * Copied from the tapped message just before the dialog is built, because getCommentDialog
     * passes this value and entityType into the dialog.
     */
    protected String entityId;
    protected String entityType;
    /**
     * Adapter position of the message being answered; -1 until a reply is started, and onResult
     * skips relabelling while it is -1.
     */
    private int replyPosition = -1;

    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        setTitleText(getResources().getString(R.string.message));
    }

    @Override
    public void initData() {
        // The adapter shares mData, so rows a subclass adds to mData appear after a
        // notifyDataSetChanged.
        adapter = new MessageAdapter(mData);
        adapter.openLoadAnimation();
        // The loading view stands in as the empty view until data arrives or a subclass replaces
        // it.
        adapter.setEmptyView(getLoadingView());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof MessageEntity) {
                    MessageEntity item = (MessageEntity) adapter.getItem(position);
                    startActivity(PostDetailActivity.createIntentShowComment(getContext2(), String.valueOf(item.getEntityId()), true));

                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_reply && adapter.getItem(position) != null && adapter.getItem(position) instanceof MessageEntity) {
                    MessageEntity item = (MessageEntity) adapter.getItem(position);
                    // Only messages that carry a comment id can be answered; taps on other rows do
                    // nothing.
                    if (item != null && !TextUtils.isEmpty(item.getCommentId())) {
                        replyPosition = position;
                        entityId = String.valueOf(item.getEntityId());
                        entityType = String.valueOf(item.getEntityType());
                        CommentItemEntity entity = new CommentItemEntity();
                        entity.setId(item.getCommentId());
                        entity.setCommentContent(item.getContent());
                        entity.setUserId(String.valueOf(item.getSenderId()));
                        // The sender becomes the user being replied to, and the commenting user is
                        // the signed-in account read from AppPrefs.
                        entity.setCommentUserId(AppPrefs.getId());
                        entity.setUserName(item.getSenderName());
                        entity.setUserPhoto(item.getSenderHeaderUrl());
                        showCommentDialog(entity);
                    }
                }
            }
        });
        // The presenter must exist before loadData, because subclasses request data through it.
        presenter = new MessagePresenter(this);
        loadData();
    }

    abstract void loadData();
    /**
     * Built lazily once and reused; each getCommentDialog call overwrites its entity id, entity
     * type and target comment.
     */
    private CommentDialogFragment commentDialog;

    private CommentDialogFragment getCommentDialog(CommentItemEntity entity) {
        if (commentDialog == null) {
            commentDialog = new CommentListFragment();
            commentDialog.setImageSupported(true);
            commentDialog.setSubmitListener(this);
        }
        commentDialog.setEntityId(entityId);
        commentDialog.setEntityType(entityType);
        commentDialog.setTargetComment(entity);
        return commentDialog;
    }

    private void showCommentDialog(CommentItemEntity entity) {
        getCommentDialog(entity).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onResult(CommentItemEntity result, boolean success, boolean clearText) {
        ToastUtils.showToast(success ? R.string.comment_success : R.string.comment_fail);
        if (success && replyPosition != -1) {
            // getViewByPosition yields null when the row is not currently laid out; the label is
            // then left unchanged.
            TextView view = (TextView) adapter.getViewByPosition(mRecyclerView, replyPosition, R.id.tv_reply);
            if (view != null) {
                view.setText(R.string.has_replied);
            }
        }
    }

    @Override
    public HashMap<String, Object> getMessageParams() {
        // Supplies no request parameters here; AllMessageActivity overrides this with paging
        // values.
        return null;
    }
}
