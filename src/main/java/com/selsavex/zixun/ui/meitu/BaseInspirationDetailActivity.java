/*
 * Runs the share flow for an inspiration detail screen. A tap on the share icon opens a
 * SharePostFragment dialog, and its callbacks build a ShareContent from the two beans the subclass
 * supplies, then hand it to shareTo, which calls the ShareManager. initData must run before any
 * share, because it creates and configures shareConfig. The two snapshot callbacks open
 * MeituShareSnapshotsActivity first. Its result returns to onActivityResult, which shares a copy
 * holding only the local image, on the channel chosen by saveAfterShare.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.selsavex.share.core.JiaShareResponse;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.InspirationPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ShareActionListener;
import com.selsavex.zixun.ShareContent;
import com.selsavex.zixun.ShareManager;
import com.selsavex.zixun.SharePostFragment;
import com.selsavex.zixun.model.meitu.InspirationPictureBean;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.community.MeituShareSnapshotsActivity;

import java.io.File;

/**
 * Subclasses supply the share data through setupHomeButton and initTracker.
 */
public abstract class BaseInspirationDetailActivity extends BaseActivity<InspirationPresenter> implements ShareActionListener, SharePostFragment.ShareListener {

    /**
     * Created on the first showShareDialog call and reused after that.
     */
    private SharePostFragment shareDialog;
    /**
     * Replaced by a new object on every buildShareInfo call; onQq, onQzone and the snapshot result
     * change a copy instead of this object.
     */
    protected ShareContent shareInfo;
    /**
     * Path of the launcher icon written out as a file; it is kept while that file still exists.
     */
    private String cachedImagePath;
    /**
     * The snapshot callbacks set this just before opening the snapshot screen; onActivityResult
     * reads it to pick platform 1 when true and 4 when false.
     */
    protected boolean saveAfterShare;
    /**
     * Null until initData runs onEdit.
     */
    ShareManager shareConfig;

    @OnClick(R.id.img_shape)
    void OnClickView(View v) {
        if (v.getId() == R.id.img_shape) {
            showShareDialog();
        }
    }

    /**
     * Never returns null. When setupHomeButton returns null, the result keeps ShareContent's
     * defaults, because title, description, link and imageUrl are only set inside the branch.
     * setupHomeButton is called twice here.
     */
    protected ShareContent buildShareInfo() {
        shareInfo = new ShareContent();
        if (setupHomeButton() != null) {
            InspirationPictureBean bean = setupHomeButton();
            shareInfo.title = bean.getTitle();
            shareInfo.description = bean.getDescription();
            // A null or empty page URL becomes an empty link rather than null.
            if (!TextUtils.isEmpty(bean.getPageUrl())) {
                shareInfo.link = bean.getPageUrl();
            } else {
                shareInfo.link = "";
            }
            // imageUrl is set only when initTracker() returns a bean. When it is left unset, onQq
            // and onQzone fill it in.
            MeituListEntity.MeituBean inspiration = initTracker();
            if (inspiration != null) {
                shareInfo.imageUrl = inspiration.getThumb();
            }
        }
        return shareInfo;
    }

    @Override
    public void initData() {
        onEdit();
    }

    protected void showShareDialog() {
        // buildShareInfo never returns null, so the dialog is created exactly once, on the first
        // call; later calls show the same instance.
        if (shareDialog == null && buildShareInfo() != null) {
            shareDialog = SharePostFragment.newInstance(true);
        }
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    private void onEdit() {
        // Registers the keys for the three SDK platforms. shareTo uses this object, so it fails if
        // this has not run.
        shareConfig = new ShareManager(this, R.drawable.ic_launcher);
        shareConfig.setWechatConfig("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        shareConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        shareConfig.setQqConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    // maps the dialog's platform index to the share manager's channel
    protected void shareTo(ShareContent info, int platform) {
        // A null info, or a platform outside 1 to 5, shares nothing. Example: onWeibo passes 2,
        // which goes to channel 4.
        if (info != null) {
            switch (platform) {
                case 1:
                    shareConfig.share(0, info, this);
                    break;
                case 2:
                    shareConfig.share(4, info, this);
                    break;
                case 3:
                    shareConfig.share(2, info, this);
                    break;
                case 4:
                    shareConfig.share(1, info, this);
                    break;
                case 5:
                    shareConfig.share(3, info, this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing when initTracker returns null. Request code 1001 routes the snapshot screen's
     * result back to onActivityResult.
     */
    private void onManage() {
        MeituListEntity.MeituBean tracker = initTracker();
        if (tracker == null) {
            return;
        }
        String cover = tracker.getThumb();
        // Pads each '|' with spaces, so "a|b" becomes "a | b". A null label gives an empty string.
        String tags = tracker.getLabel_str() != null ? tracker.getLabel_str().replaceAll("\\|", " \\| ") : "";
        String description = tracker.getDescription();
        String pageUrl = tracker.getPageUrl();
        startActivityForResult(MeituShareSnapshotsActivity.newIntent(getContext2(), cover, tags, tracker.getDesignerName(), description, pageUrl, false), 1001);
        overridePendingTransition(R.anim.shape_alpha_action_in, R.anim.shape_alpha_action_in);
    }

    /**
     * Writes the resource again only when no path is cached or the cached file is gone, so
     * repeated QQ and Qzone shares reuse one file.
     */
    private String ensureCachedImage(int resource) {
        if (TextUtils.isEmpty(cachedImagePath) || !new File(cachedImagePath).exists()) {
            cachedImagePath = FileUtils.saveResourceAsFile(getContext2(), resource, 100);
        }
        return cachedImagePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The snapshot screen's OK result (request code 1001) is handled here; others reach super.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                // The snapshot screen returns its image path in the "path" extra.
                String path = data.getStringExtra("path");
                try {
                    ShareContent share = buildShareInfo().copy();
                    if (share != null) {
                        // Drops the first character of the path, so "/x/a.png" becomes "x/a.png".
                        share.localImagePath = path.substring(1, path.length());
                        // Link, mini program path and remote image are cleared, so the share
                        // carries only the local image.
                        share.link = null;
                        share.miniProgramPath = null;
                        share.imageUrl = null;
                        // True after onWechatSnapshot and false after onMomentsSnapshot.
                        if (saveAfterShare) {
                            shareTo(share, 1);
                        } else {
                            shareTo(share, 4);
                        }
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWechatSnapshot() {
        saveAfterShare = true;
        onManage();
    }

    @Override
    public void onMomentsSnapshot() {
        saveAfterShare = false;
        onManage();
    }

    @Override
    public void onWechat() {
        shareTo(buildShareInfo(), 1);
    }

    @Override
    public void onMoments() {
        shareTo(buildShareInfo(), 4);
    }

    @Override
    public void onQq() {
        try {
            ShareContent shareContent = buildShareInfo().copy();
            // When initTracker gave no thumbnail, the local path of the launcher icon file stands
            // in as imageUrl.
            if (TextUtils.isEmpty(shareContent.imageUrl)) {
                shareContent.imageUrl = ensureCachedImage(R.mipmap.ic_launcher_round);
            }
            shareTo(shareContent, 3);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQzone() {
        try {
            ShareContent shareContent = buildShareInfo().copy();
            if (TextUtils.isEmpty(shareContent.imageUrl)) {
                shareContent.imageUrl = ensureCachedImage(R.mipmap.ic_launcher_round);
            }
            shareTo(shareContent, 5);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWeibo() {
        shareTo(buildShareInfo(), 2);
    }

    /**
     * Copy link triggers nothing here.
     */
    @Override
    public void onCopyLink() {
    }

    /**
     * Share results are not acted on in this class.
     */
    @Override
    public void onShareSuccess(JiaShareResponse response) {
    }

    @Override
    public void onShareError(JiaShareResponse response) {
    }

    @Override
    public void onShareCancel(JiaShareResponse response) {
    }

    /**
     * May return null; title, description and link are then left unset.
     */
    public abstract InspirationPictureBean setupHomeButton();

    /**
     * A null result leaves imageUrl unset for shares and makes the snapshot callbacks do nothing.
     */
    public abstract MeituListEntity.MeituBean initTracker();
}
