/*
 * Builds the share manager when data is initialized, shows a share dialog for the current post,
 * and turns each share-channel callback into a ShareManager.share call. Each share asks the
 * subclass for fresh content through getShareContent and records a tracking event for the post.
 * After a successful share, setupHomeButton runs only when a user is logged in. initData must run
 * before any share, because share2 uses the manager that initTracker creates.
 */
package com.selsavex.zixun.ui.post.base;

import com.selsavex.share.core.JiaShareResponse;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ShareActionListener;
import com.selsavex.zixun.ShareContent;
import com.selsavex.zixun.ShareManager;
import com.selsavex.zixun.SharePostFragment;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.segment.analytics.ObjectInfo;

public abstract class AbsPostDetailActivity<P extends BasePresenter> extends BaseActivity<P> implements ShareActionListener, SharePostFragment.ShareListener {

    /**
     * Null until initData calls initTracker; share2 uses it without a null check.
     */
    private ShareManager shareManager;
    protected int defaultPosition = -1;
    public PostItemBean postItem;
    /**
     * Created lazily on the first call that has a post, then reused for later calls.
     */
    private SharePostFragment shareDialog;

    @Override
    public void initData() {
        initTracker();
    }

    public void showShareDialog() {
        // The flag passed to the dialog is whether the logged-in user's id equals the post
        // author's id. It is fixed when the dialog is created, so a later change of postItem does
        // not update it.
        if (shareDialog == null && postItem != null) {
            shareDialog = SharePostFragment.newInstance(AppPrefs.getId().equals(postItem.getUserId()));
        }
        // When postItem is still null at the first call, nothing is shown; a later call made after
        // postItem is set creates the dialog.
        if (shareDialog != null) {
            shareDialog.show(getSupportFragmentManager(), "share");
        }
    }

    private void initTracker() {
        // Configures the launcher icon and each channel's credentials on one manager, which then
        // serves every later share call.
        shareManager = new ShareManager(this, R.drawable.ic_launcher);
        shareManager.setWechatConfig("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        shareManager.setWeiboConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        shareManager.setQqConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    protected abstract ShareContent getShareContent();

    /**
     * The tracking event is sent before the null-content check, so a share attempt is recorded
     * even when nothing is shared.
     */
    protected void share2(ShareContent content, int shareTo) {
        if (postItem != null) {
            ObjectInfo info = new ObjectInfo();
            info.putEntity("note_new");
            info.putObjectId(postItem.getId());
            // tracker comes from the base activity; the event carries the post id under entity
            // "note_new".
            tracker.track("share", info);
        }
        if (content == null) {
            return;
        }
        // Maps the listener's channel numbers to ShareManager codes: 1→0, 2→4, 3→2, 5→3, 4→1. Any
        // other number only records the event. For example, onWeibo passes 2, which leads to
        // share(4, …).
        switch (shareTo) {
            case 1: {// wx
                shareManager.share(0, content, this);
                break;
            }

            case 2: {
                shareManager.share(4, content, this);
                break;
            }

            case 3: {
                shareManager.share(2, content, this);
                break;
            }

            case 5: {
                shareManager.share(3, content, this);
                break;
            }

           case 4: {// wx moments
                shareManager.share(1, content, this);
                break;
            }
        }
    }

    /**
     * Only success has an effect; error and cancel callbacks do nothing.
     */
    @Override
    public void onShareSuccess(JiaShareResponse jiaShareResponse) {
        if (AppPrefs.isLoggedIn()) {
            setupHomeButton();
        }
    }

    protected abstract void setupHomeButton();

    @Override
    public void onShareError(JiaShareResponse jiaShareResponse) {

    }

    @Override
    public void onShareCancel(JiaShareResponse jiaShareResponse) {

    }

    @Override
    public void onWechat() {
        // Content is fetched from the subclass on every tap, so it reflects the post's current
        // state.
        share2(getShareContent(), 1);
    }

    /**
     * Uses channel 4, the same path as onMoments.
     */
    public void onCommentPraise() {
        share2(getShareContent(), 4);
    }

    @Override
    public void onWeibo() {
        share2(getShareContent(), 2);
    }

    @Override
    public void onMoments() {
        share2(getShareContent(), 4);
    }
}
