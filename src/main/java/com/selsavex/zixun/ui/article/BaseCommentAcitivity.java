/*
 * Base screen for comment lists. It finds the header, bottom bar and list views, creates the
 * presenter, and provides the shared flows for deleting, supporting and posting comments and for
 * scrolling a row to the top. Subclasses supply the adapter through setupHomeButton and react
 * through hooks: initTracker after a delete, onCommentSupported and onGoldReceived after a
 * support. The comments list, entityId, entityType and paging fields live here and are filled and
 * read by subclasses. Posting goes through one reused CommentDialogFragment, whose result returns
 * through the CommentSubmitListener callback.
 */
package com.selsavex.zixun.ui.article;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.ArticleActionContract;
import com.selsavex.zixun.ArticleActionPresenter;
import com.selsavex.zixun.CommentDialogFragment;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.LoadMoreAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.GoldEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseCommentAcitivity extends BaseActivity<ArticleActionPresenter>
        implements View.OnClickListener,
        CommentDialogFragment.CommentSubmitListener, ArticleActionContract.ArticleActionView, LoadMoreAdapter.LoadMoreListener {

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected TextView titleText3, rightText2;
    protected RelativeLayout headerLayout;
    protected ImageView leftImage, rightImage;
    protected TextView leftText;
    protected TextView commentEntryText;

    /**
     * Paging state shared with subclasses: hasMore starts true so the first load-more is allowed,
     * and pageIndex starts at 0 for the first page.
     */
    protected boolean hasMore = true;
    protected boolean loading = false;
    protected int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Hook run after a successful delete; empty here.
     */
    protected void initTracker() {

    }

    /**
     * comment_type is 0 when the comment has no commentUserId and 1 otherwise.
     */
    protected HashMap buildDeleteParams(CommentItemEntity comment) {
        HashMap hashMap = new HashMap();
        hashMap.put("comment_id", comment.getId());
        hashMap.put("comment_type", TextUtils.isEmpty(comment.getCommentUserId()) ? 0 : 1);
        return hashMap;
    }

    protected HashMap buildSupportParams(CommentItemEntity comment) {
        HashMap hashMap = new HashMap();
        hashMap.put("comment_id", comment.getId());
        hashMap.put("entity_type", entityType);
        hashMap.put("entity_id", entityId);
        return hashMap;
    }

    /**
     * Returns the list adapter or null; callers check for null before notifying it.
     */
    protected abstract LoadMoreAdapter<CommentItemEntity> setupHomeButton();

    protected ArrayList<CommentItemEntity> comments = new ArrayList<>();

    protected String entityId;
    protected String entityType;

    /**
     * Asks for confirmation first. The confirm button shows progress and sends
     * presenter.likeComment with the delete params. On success the comment is removed from
     * comments by equality, the adapter is refreshed and initTracker runs; a failure does nothing.
     * MethodInfo calls bracket each click handler.
     */
    public void confirmDeleteComment(final CommentItemEntity comment) {
        DialogManager.showDialog(this, null, getString(R.string.confirm_to_delete), getString(R.string.sure), getString(R
                .string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, BaseCommentAcitivity.class);
                showProgress();
                presenter.likeComment(buildDeleteParams(comment), new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(BaseEntity data) {
                        ToastUtils.show(getString(R.string.delete_success), getResources().getDrawable(R.drawable.ic_send_sucess));
                        comments.remove(comment);
                        if (setupHomeButton() != null) {
                            setupHomeButton().notifyDataSetChanged();
                        }
                        initTracker();
                    }

                    @Override
                    public void onRemoteResultFail(Error error) {

                    }
                });
                MethodInfo.onClickEventEnd();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, BaseCommentAcitivity.class);
                DialogManager.getDialog().dismiss();
                MethodInfo.onClickEventEnd();
            }
        }, true);
    }

    /**
     * A comment already supported only shows a toast and sends nothing. Otherwise
     * presenter.fetchGold is called with the support params. On success the comment is marked
     * supported, its count goes up by one, the row at position is redrawn, and both hooks run,
     * onGoldReceived with the gold from the response.
     */
    public void supportComment(final CommentItemEntity comment, final int position) {
        if (comment.isHasSupported()) {
            ToastUtils.show(getString(R.string.has_support), ResourceUtils.getDrawable(getContext2(), R.drawable.ic_verify_code_error));
        } else {
            presenter.fetchGold(buildSupportParams(comment), new RemoteCallbacks.RemoteResultListener<GoldEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(GoldEntity data) {
                    comment.setHasSupported(true);
                    comment.setSupportCount(comment.getSupportCount() + 1);
                    if (setupHomeButton() != null) {
                        setupHomeButton().notifyItemChanged(position);
                    }
                    onCommentSupported(position, comment);
                    onGoldReceived(data.getGold());
                }

                @Override
                public void onRemoteResultFail(Error error) {

                }
            });
        }
    }

    /**
     * Hooks for subclasses; both empty here.
     */
    public void onGoldReceived(int gold) {
    }

    protected void onCommentSupported(int position, CommentItemEntity comment) {

    }

    /**
     * Click handler for bonus_image, wired through the generated binding: records a tracking
     * event, then opens a fixed URL through UrlRouter2.
     */
    @OnClick(R.id.bonus_image)
    void showBonusPage() {
        tracker.trackEvent("video_detail_coupon");
        UrlRouter2.openUrl(getContext2(), "http://promo.example/page/zxyhq.html");
    }

    /**
     * Inflates the list stub and looks up the RecyclerView inside it; an override that inflates
     * another stub has to set recyclerView itself or leave it null.
     */
    protected void showStubView() {
        ((ViewStub) findViewById(R.id.view_stub_1)).setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    /**
     * Finds and styles the header and bottom bar and routes their clicks to onClick, starting with
     * showStubView. commentEntryText is assigned here and count updates dereference it, so this
     * must run before them; mBonusIv must already be bound.
     */
    @Override
    public void initGestureDetector() {
        showStubView();
        headerLayout = (RelativeLayout) findViewById(R.id.include_1);
        titleText3 = (TextView) findViewById(R.id.heade_title_text);
        leftImage = (ImageView) findViewById(R.id.heade_left_img);
        leftText = (TextView) findViewById(R.id.heade_left_text);
        rightText2 = (TextView) findViewById(R.id.heade_right_text);
        rightImage = (ImageView) findViewById(R.id.heade_right_img);
        headerLeftIcon = (ImageView) findViewById(R.id.heade_left_main);

        leftText.setVisibility(View.GONE);
        rightText2.setVisibility(View.GONE);
        leftImage.setVisibility(View.VISIBLE);
        titleText3.setVisibility(View.VISIBLE);
        headerLayout.setBackgroundColor(ResourceUtils.getColor(this, R.color.color_white));
        leftImage.setImageResource(R.drawable.ic_back_nav);
        rightImage.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.ic_share));
        rightImage.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        findViewById(R.id.text_view2).setOnClickListener(this);

        commentEntryText = (TextView) findViewById(R.id.text_view1);
        commentEntryText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(this, R.drawable.icon_reply1), null, null, null);
        commentEntryText.setOnClickListener(this);
        mBonusIv.setAssets("bonus.gif");
    }

    /**
     * Creates the presenter and the layout manager. The scroll listener is attached only when a
     * list exists; scrollToPosition returns early when it does not.
     */
    @Override
    public void initData() {
        presenter = new ArticleActionPresenter(this);
        layoutManager = new LinearLayoutManager(this);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(new ScrollRestoreListener());
        }
    }

    private CommentDialogFragment commentDialog;

    /**
     * Creates the dialog once and reuses it, resetting the entity and target comment on each call;
     * a null comment sets no target.
     */
    protected CommentDialogFragment showCommentDialog(CommentItemEntity comment) {
        if (commentDialog == null) {
            commentDialog = new CommentDialogFragment();
            commentDialog.setSubmitListener(this);
        }
        commentDialog.setEntityId(entityId);
        commentDialog.setEntityType(entityType);
        commentDialog.setTargetComment(comment);
        return commentDialog;
    }

    @BindView(R.id.bonus_image)
    JiaSimpleDraweeView mBonusIv;

    /**
     * placeHolder is used as the fragment tag.
     */
    public void submitComment(String placeHolder, CommentItemEntity comment) {
        showCommentDialog(comment).show(getSupportFragmentManager(), placeHolder);
    }

    /**
     * Reads only url; context and title are unused. An empty or null url does nothing.
     */
    public void openLink(Context context, String title, String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(WebActivity.buildIntent(BaseCommentAcitivity.this, url));
        }
    }

    /**
     * Brings a row to the top of the list in one of three ways. Example with rows 5 to 12 visible:
     * target 3 is above, so scrollToPosition jumps to it. Target 8 is on screen, so the list
     * scrolls by the top offset of child 8 - 5 = 3, which puts it at the top.
     */
    protected void scrollToPosition(int position) {
        if(recyclerView==null){
            return;
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstVisiblePosition) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisiblePosition) {
            int margin = recyclerView.getChildAt(position - firstVisiblePosition).getTop();
            recyclerView.scrollBy(0, margin);
        } else {
            // Target is below the screen: scroll it into view, then align it on the next scroll callback.
            recyclerView.scrollToPosition(position);
            // Both values are consumed by the next onScrolled call.
            scrollPending = true;
            scrollTargetPosition = position;
        }
    }

    /**
     * Pending alignment state written by scrollToPosition and read once by ScrollRestoreListener.
     */
    private int scrollTargetPosition;

    private boolean scrollPending;

    // Moves a pending target item to the top once it has been laid out.
    public class ScrollRestoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The flag is cleared first, so the scrollBy below, which fires onScrolled again, does
            // not repeat the alignment.
            if (scrollPending) {
                scrollPending = false;
                int margin = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
                // The index is checked against the laid-out children. If the target is not among
                // them, the pending alignment is dropped.
                if (margin >= 0 && margin < recyclerView.getChildCount()) {
                    View view = recyclerView.getChildAt(margin);
                    recyclerView.scrollBy(0, view.getTop());
                }
            }
        }
    }
}
