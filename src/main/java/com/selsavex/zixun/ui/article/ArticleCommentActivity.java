/*
 * Shows one article's paged comment list and keeps a running comment count that it hands back to
 * whoever started it. It reads an id and a count from JSON open params, builds an
 * ArticleCommentAdapter over the shared comments list, and loads pages of ten through the
 * presenter. applyCommentPage merges each result, keeps hot comments ahead of ordinary ones and
 * advances pageIndex while more remain. New comments, deletions and results from
 * CommentDetailActivity adjust the count or the affected row, and each count change is published
 * with setResult so the launching screen can read it back.
 */
package com.selsavex.zixun.ui.article;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.ArticleCommentAdapter;
import com.selsavex.zixun.LoadMoreAdapter;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.article.ArticleCommentOpenParams;
import com.selsavex.zixun.model.article.ArticleDetailInfo;
import com.selsavex.zixun.share.SharePop;

import java.util.HashMap;

public class ArticleCommentActivity extends BaseCommentAcitivity {

    /**
     * Serializes the count and id to JSON and wraps them in an intent for this activity.
     */
    public static Intent buildIntent(Context context, int commentCount, String id) {
        return buildIntentFromParams(context, buildOpenParams(commentCount, id));
    }

    public static String buildOpenParams(int commentCount, String id) {
        ArticleCommentOpenParams openParams = new ArticleCommentOpenParams();
        openParams.setId(id);
        openParams.setComment_count(commentCount);
        // The JSON string travels under "open_params_key" and is parsed back by readOpenParams.
        return CommonUtils.toJson(openParams);
    }

    public static Intent buildIntentFromParams(Context context, String params) {
        Intent intent = new Intent(context, ArticleCommentActivity.class);
        intent.putExtra("open_params_key", params);
        return intent;
    }

    /**
     * Fetches the page at pageIndex. The loading flag drops calls while a request is in flight, so
     * repeated load-more triggers cannot request the same page twice. The first page shows the
     * full progress view; later pages show the adapter's footer instead.
     */
    void loadComments() {
        if (!loading) {
            if (pageIndex == 0) {
                showProgress();
            } else {
                commentAdapter.showFooter();
            }
            loading = true;
            presenter.fetchArticleDetail(buildCommentParams(), new RemoteCallbacks.RemoteResultListener<ArticleDetailEntity, Error>() {

                @Override
                public void onRemoteResultSuccess(ArticleDetailEntity data) {
                    loading = false;
                    commentAdapter.hideFooter();
                    applyCommentPage(data);
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    loading = false;
                    commentAdapter.hideFooter();
                    // On failure only the first page switches to the empty state. A failed later
                    // page just hides the footer and leaves pageIndex unchanged, so the next
                    // load-more asks for the same page again.
                    if (pageIndex == 0) {
                        commentAdapter.setShowEmpty(true);
                    }
                }
            });
        }
    }

    /**
     * Created in initData only when recyclerView exists, so it can stay null; the methods that
     * touch it check for that.
     */
    private ArticleCommentAdapter commentAdapter;

    /**
     * Seeded from the open params or the article detail, then moved by one for each local delete
     * or new comment.
     */
    protected int commentCount;


    /**
     * Hands the comment adapter to the base class, which uses it to refresh rows after deletes and
     * supports.
     */
    @Override
    protected LoadMoreAdapter<CommentItemEntity> setupHomeButton() {
        return commentAdapter;
    }

    /**
     * The base class runs this after a comment is deleted on the server, so the count drops by one
     * and the new value is published as the activity result.
     */
    @Override
    protected void initTracker() {
        commentCount--;
        updateCommentCountText();
        setResultWithCount();
    }

    /**
     * replyCount is stored as replyPosition and later passed to notifyItemChanged, so it acts as
     * the row's adapter position. The opened comment is remembered as the target.
     */
    public void openCommentDetail(CommentItemEntity comment, int replyCount) {
        Intent intent = CommentDetailActivity.buildIntent(ArticleCommentActivity.this, entityId, entityType, comment
                .getId());
        supportTarget = comment;
        replyPosition = replyCount;
        // Request code 1003 is matched in onActivityResult to refresh this comment's support and
        // reply state.
        startActivityForResult(intent, 1003);
    }



    /**
     * Publishes the current count under "return_comment_count" with RESULT_OK;
     * ArticleDetailActivity reads it when its request 1004 returns. Each call replaces the
     * previous result.
     */
    protected void setResultWithCount() {
        Intent intent = new Intent();
        intent.putExtra("return_comment_count", commentCount);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
    }

    /**
     * Subclasses override this to load other content; here it starts with the first comment page.
     */
    protected void loadInitialData(){
        loadComments();
    }

    /**
     * JSON that cannot be parsed finishes the activity. entityType is fixed to "1" for every
     * comment, support and collect request made here.
     */
    protected void readOpenParams() {
        ArticleCommentOpenParams openParams = CommonUtils.fromJson(this.openParams, ArticleCommentOpenParams
                .class);
        if (openParams == null) {
            finish();
            return;
        }
        entityType = "1";
        this.commentCount = openParams.getComment_count();
        entityId = openParams.getId();
    }

    /**
     * Order matters: super.initData creates the presenter and layout manager, readOpenParams fills
     * entityId and commentCount, and only then are the adapter, count text and first load set up.
     * The adapter gets the comments list itself, so later changes to that list appear after a
     * notify.
     */
    @Override
    public void initData() {
        super.initData();
        readOpenParams();
        if (recyclerView != null) {
            commentAdapter = new ArticleCommentAdapter(this, this);
            commentAdapter.setList(comments);
            recyclerView.setAdapter(commentAdapter);
        }
        updateCommentCountText();
        loadInitialData();
    }

    /**
     * Set only when applyArticleDetail receives data; until then share taps do nothing.
     */
    private ArticleDetailInfo articleInfo;

    /**
     * Fetches the article's details by entityId; a result replaces commentCount and the collected
     * state.
     */
    protected void loadArticleDetail() {
        this.presenter.fetchByKey(null, entityId, new RemoteCallbacks.RemoteResultListener<ArticleDetailInfo, Error>() {
            @Override
            public void onRemoteResultSuccess(ArticleDetailInfo data) {
                applyArticleDetail(data);
            }

            @Override
            public void onRemoteResultFail(Error error) {
            }
        });
    }

    protected void applyArticleDetail(ArticleDetailInfo data) {
        if (data != null) {
            articleInfo = data;
            commentCount = data.getCommentCount();
            updateCommentCountText();
            hasCollected = data.isHasCollected();
        }
    }


    private boolean hasCollected;

    /**
     * A count of zero or below shows empty text rather than "0". commentEntryText must already
     * have been found by initGestureDetector.
     */
    void updateCommentCountText() {
        if (commentCount > 0) {
            commentEntryText.setText(String.valueOf(commentCount));
        } else {
            commentEntryText.setText("");
        }
    }

    /**
     * The comment opened in CommentDetailActivity and its adapter position, kept until the 1003
     * result arrives.
     */
    private CommentItemEntity supportTarget;
    private int replyPosition;

    /**
     * Merges what CommentDetailActivity reports back into the remembered comment. A support state
     * of 1 marks it supported: a returned support count of 0 counts as no count sent, so the local
     * count goes up by one (4 becomes 5); any other value replaces it. A reply state of 1 replaces
     * the reply count with the returned value, or 0 when absent. The row at replyPosition is then
     * redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1003 && supportTarget != null) {
                if (data.getIntExtra("return_support_state", 0) == 1) {
                    if (data.getIntExtra("return_support_count", 0) == 0) {
                        supportTarget.setSupportCount(supportTarget.getSupportCount() + 1);
                    } else {
                        supportTarget.setSupportCount(data.getIntExtra("return_support_count", 0));
                    }
                    supportTarget.setHasSupported(true);
                }
                if (data.getIntExtra("return_reply_state", 0) == 1 && data.getIntExtra("return_reply_count", 0) >= 0) {
                    supportTarget.setReplyCount(data.getIntExtra("return_reply_count", 0));
                }

                if (commentAdapter != null) {
                    commentAdapter.notifyItemChanged(replyPosition);
                }
            }
        }
    }

    /**
     * Runs after a comment is posted and mirrors initTracker: the count goes up by one, the text
     * is refreshed and the result republished.
     */
    protected void onEdit() {
        commentCount++;
        updateCommentCountText();
        setResultWithCount();
    }

    /**
     * Merges one fetched page. The first page clears the list and puts hot comments ahead of the
     * ordinary records. The hot count is stored with setViewType and read back by getViewType as
     * the index where ordinary comments start.
     */
    void applyCommentPage(ArticleDetailEntity data) {
        if (pageIndex == 0) {
            comments.clear();
            commentAdapter.setShowEmpty(true);
        }
        if (pageIndex == 0 && data.getHotList() != null && data.getHotList().size() > 0) {
            comments.addAll(data.getHotList());
            commentAdapter.setViewType(data.getHotList().size());
        }
        if (data.getRecords() != null && data.getRecords().size() > 0) {
            comments.addAll(data.getRecords());
        }
        // More pages exist while the ordinary comments held are fewer than the total, leaving out
        // this response's hot list (0 when null). Example: page 0 with 3 hot items and 10 records
        // against a total of 25 gives 13 - 3 = 10 < 25, so pageIndex becomes 1. Once 25 ordinary
        // records are held, hasMore turns false and pageIndex stops.
        hasMore = (comments.size() - (data.getHotList() == null ? 0 : data.getHotList()
                .size())) < data.getTotalRecords();
        if (hasMore) {
            pageIndex++;
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Request body for one comment page: the entity, the zero-based pageIndex and a fixed page
     * size of 10.
     */
    HashMap<String, Object> buildCommentParams() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("entity_id", entityId);
        result.put("entity_type", entityType);
        result.put("page_index", pageIndex);
        result.put("page_size", 10);
        return result;
    }

    /**
     * Back finishes. The share icon and image_view3 both share the loaded article, and image_view2
     * toggles collection. text_view2 opens the comment dialog, or login when signed out.
     * text_view1 jumps to the comment list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heade_left_img:
                finish();
                break;
            case R.id.heade_right_img:
            case R.id.image_view3:
                if (articleInfo != null) {
                    SharePop.show(this, articleInfo.getTitle(), articleInfo.getDescription(), articleInfo.getShareLink(), articleInfo
                            .getShareImage(), "zixun", R.drawable.ic_launcher);
                }
                break;
            case R.id.image_view2:
                toggleCollect();
                break;
            case R.id.text_view2:
                if (!AppPrefs.isLoggedIn()) {
                    goToLogin();
                } else {
                    submitComment(null, null);
                }
                break;
            case R.id.text_view1:
                openCommentList();
                break;
            default:
                break;
        }
    }

    /**
     * Sends submitFeedback when not collected and submitReport when collected, both with the same
     * entity params. The flag flips only when the server returns a non-null result, so after a
     * failure the next tap repeats the same request.
     */
    protected void toggleCollect() {
        if (!hasCollected) {
            presenter.submitFeedback(buildCollectParams(), new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(BaseEntity data) {
                    if (data != null) {
                        hasCollected = true;
                        ToastUtils.show(getString(R.string.collect_success), CommonUtils.tintDrawableByColor(ResourceUtils.getDrawable(getContext2(),
                                R.drawable.ic_collect), ResourceUtils.getColor(getContext2(), R.color.color_white)));
                    }
                }

                @Override
                public void onRemoteResultFail(Error error) {

                }
            });
        } else {
            presenter.submitReport(buildCollectParams(), new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(BaseEntity data) {
                    if (data != null) {
                        hasCollected = false;
                        ToastUtils.show(getString(R.string.uncollect_success), CommonUtils.tintDrawableByColor(ResourceUtils.getDrawable
                                (getContext2(), R.drawable.ic_uncollect), ResourceUtils.getColor(getContext2(), R.color.color_white)));
                    }
                }

                @Override
                public void onRemoteResultFail(Error error) {

                }
            });
        }
    }

    /**
     * Scrolls to the first ordinary comment, just after any hot comments.
     */
    protected void openCommentList() {
        if (commentAdapter != null) {
            scrollToPosition(commentAdapter.getViewType());
        }
    }

    private HashMap buildCollectParams() {
        HashMap<String, String> result = new HashMap<>();
        result.put("entity_id", entityId);
        result.put("entity_type", entityType);
        return result;
    }

    /**
     * LoadMoreListener callbacks: the adapter asks canLoadMore and, when it is true, calls
     * onLoadMore to fetch the next page.
     */
    @Override
    public void onLoadMore() {
        loadComments();
    }

    @Override
    public boolean canLoadMore() {
        return hasMore;
    }

    /**
     * Called by the comment dialog after a submission, and handled only when hasPic is true and
     * data is non-null. A successful comment is inserted at the start of the ordinary comments and
     * scrolled to. A reward above zero gold goes to onGoldReceived instead of the plain toast, and
     * the count rises through onEdit. A failure shows the server's message.
     */
    @Override
    public void onResult(CommentItemEntity data, boolean hasPic, boolean isQuestion) {
        if (hasPic && data != null) {
            if (data.isSuccess()) {
                if (commentAdapter != null) {
                    int position = commentAdapter.getViewType();
                    comments.add(position, data);
                    commentAdapter.notifyDataSetChanged();
                    scrollToPosition(position);
                }

                if(data.getGold()>0){
                    onGoldReceived(data.getGold());
                }else {
                    ToastUtils.show(getString(R.string.send_success), ResourceUtils.getDrawable(getContext2(), R.drawable.ic_send_sucess));
                }

                onEdit();
            } else {
                ToastUtils.show(data.getMessage(), ResourceUtils.getDrawable(getContext2(), R.drawable.ic_verify_code_error));
            }
        }
    }

}
