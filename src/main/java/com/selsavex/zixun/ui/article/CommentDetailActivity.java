/*
 * Shows one comment followed by its replies in a paged list. initData reads the ids from the
 * intent built by buildIntent, attaches SubCommentAdapter to the inherited comments list, and
 * loadReplies fetches pages of ten. The first page puts the parent comment at index 0, with
 * replies after it. Posted replies arrive in onResult and are appended. Both a like on row 0 and a
 * new reply call setResultBack, which stores the parent's like state and reply count as the
 * activity result. The loading and hasMore flags keep onLoadMore from starting a request while one
 * is pending.
 */
package com.selsavex.zixun.ui.article;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CommentDialogFragment;
import com.selsavex.zixun.LoadMoreAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SubCommentAdapter;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.ReplyCommentEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One comment with its replies (row 0 is the comment). Tapping a reply answers it or offers to
 * delete one's own; the author can be followed. The like and reply counts go back to the opener
 * (ArticleCommentActivity, request 1003).
 */
public class CommentDetailActivity extends BaseCommentAcitivity {

    /**
     * The extra keys here must match the ones initData reads back.
     */
    public static Intent buildIntent(Context context, String entityId, String entityType, String commentId) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("entity_id", entityId);
        intent.putExtra("entity_type", entityType);
        intent.putExtra("comment_id", commentId);
        return intent;
    }

    private String commentId;
    private SubCommentAdapter adapter;
    /**
     * The server's reply total, raised by one for each reply posted here, so the count returned to
     * the opener stays current without a reload.
     */
    private int replyTotal;

    @Override
    public void initData() {
        super.initData();
        entityId = getIntent().getStringExtra("entity_id");
        entityType = getIntent().getStringExtra("entity_type");
        commentId = getIntent().getStringExtra("comment_id");
        adapter = new SubCommentAdapter(this, this);
        adapter.setList(comments);
        recyclerView.setAdapter(adapter);
        loadReplies();
    }

    void loadReplies() {
        // Set before the request so that onLoadMore and canLoadMore refuse a second request until
        // this one answers.
        loading = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("entity_id", entityId);
        params.put("entity_type", entityType);
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        presenter.fetchCommentReplies(params, new RemoteCallbacks.RemoteResultListener<ReplyCommentEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(ReplyCommentEntity data) {
                loading = false;
                // On the first page the list is rebuilt with the parent comment at index 0, so
                // replies always start at row 1.
                if (pageIndex == 0) {
                    comments.clear();
                    comments.add(data.getComment());
                }
                if (data.getRecords() != null) {
                    comments.addAll(data.getRecords());
                }
                replyTotal = (int) data.getTotalRecords();
                // Row 0 is the parent, so it is subtracted. With a total of 25: after page 0 there
                // are 11 rows and 10 < 25, so pageIndex becomes 1. After the third page there are
                // 26 rows and 25 < 25 is false, so paging stops.
                hasMore = comments.size() - 1 < data.getTotalRecords();
                if (hasMore) {
                    pageIndex++;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // Only the flag is cleared. pageIndex is unchanged, so the next load-more asks for
                // the same page again.
                loading = false;
            }
        });
    }

    @Override
    protected LoadMoreAdapter<CommentItemEntity> setupHomeButton() {
        // Returns the reply adapter created in initData; it is null if called before initData.
        return adapter;
    }

    /** Replies made here answer within this comment's thread. */
    @Override
    protected CommentDialogFragment showCommentDialog(CommentItemEntity comment) {
        CommentDialogFragment dialog = super.showCommentDialog(comment);
        // The parent is row 0. It is null while nothing has loaded yet.
        dialog.setParentComment(comments.isEmpty() ? null : comments.get(0));
        return dialog;
    }

    public void toggleAttention(final CommentItemEntity entity, final int position) {
        // A logged-out user is sent to login and no request is made.
        if (!AppPrefs.isLoggedIn()) {
            goToLogin();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("attention_id", entity.getUserId());
        // The current state picks the call: an already followed author is unfollowed, otherwise
        // followed.
        Call<CoinEntity> call = entity.isHasAttention() ? ApiClient.getApi().unfollow(params) : ApiClient.getApi().follow(params);
        call.enqueue(new Callback<CoinEntity>() {
            @Override
            public void onResponse(Call<CoinEntity> call, Response<CoinEntity> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // The flag flips only on a body reporting success. position is the row
                    // captured when the user tapped.
                    entity.setHasAttention(!entity.isHasAttention());
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(Call<CoinEntity> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onCommentSupported(int position, CommentItemEntity comment) {
        // Only the parent's like (row 0) changes what goes back to the opener. Likes on replies
        // are not reported.
        if (position == 0) {
            setResultBack();
        }
    }

    private void setResultBack() {
        Intent intent = new Intent();
        CommentItemEntity comment = comments.get(0);
        intent.putExtra("return_support_state", comment.isHasSupported() ? 1 : 0);
        intent.putExtra("return_support_count", comment.getSupportCount());
        intent.putExtra("return_reply_state", 1);
        // Takes the larger of the server count and the loaded replies. For example, replyTotal 5
        // with 4 rows (3 replies) gives 5.
        intent.putExtra("return_reply_count", Math.max(replyTotal, comments.size() - 1));
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onResult(CommentItemEntity result, boolean state, boolean isReply) {
        // Only a successful post with a returned comment is appended, always at the end, whatever
        // isReply says.
        if (state && result != null) {
            comments.add(result);
            replyTotal++;
            adapter.notifyDataSetChanged();
            setResultBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heade_left_img:
                finish();
                break;
            case R.id.text_view2:
                if (!AppPrefs.isLoggedIn()) {
                    goToLogin();
                } else if (!comments.isEmpty()) {
                    // Opens the reply box aimed at the parent comment. Nothing happens until row 0
                    // has loaded.
                    submitComment(null, comments.get(0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMore && !loading) {
            loadReplies();
        }
    }

    @Override
    public boolean canLoadMore() {
        return hasMore && !loading;
    }
}
