/*
 * Full-screen picture browser that serves as the view half of a presenter pair. onCreate builds
 * the widgets, then initData picks a presenter from the gallery type in the launching intent and
 * hands it that intent. User input from the pager, the page items and the bar buttons is forwarded
 * to the presenter. The presenter calls back into the view methods here to set the title, page,
 * collect icon, bar visibility, loading dialog and tips. The title bar and bottom bar are shown
 * and hidden together, while the save bar is toggled on its own.
 */
package com.quavavo.o2o.ui.imgs.tuku.view.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.imgs.tuku.adapter.GalleryAdapter;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.presenter.GalleryPresenter;
import com.quavavo.o2o.ui.imgs.tuku.presenter.impl.DefaultGalleryPresenter;
import com.quavavo.o2o.ui.imgs.tuku.presenter.impl.MtGalleryPresenter;
import com.quavavo.o2o.ui.imgs.tuku.quota.FreeQuotaManager;
import com.quavavo.o2o.ui.imgs.tuku.view.GalleryView;
import com.quavavo.o2o.ui.map.util.ReleaseUtil;
import com.quavavo.o2o.ui.share.SharePopup;
import com.quavavo.o2o.util.IntentMoreData;
import com.quavavo.o2o.util.LoadingDialog;
import com.quavavo.o2o.widget.tip.TipView;

import info.breezes.toolkit.inject.annotation.InjectView;

import java.io.File;
import java.util.List;

/**
 * 查看大图的Activity
 */
public class GalleryBrowseActivity extends HeadActivity implements View.OnClickListener, GalleryView {
    protected View saveLayout; //保存图片按钮布局
    protected View bottomBar; //底栏
    protected Button saveButton; //保存按钮
    private Button saveImagesButton; //保存所有图片按钮
    @InjectView(id = R.id.tv_img_collection_guide)
    View collectionGuide;
    protected View adImage; //广告

    protected View titleLayout; //顶栏布局
    protected View backButton; //返回
    protected TextView titleText; //标题
    protected ImageView collectButton; //收藏
    protected View shareButton; //分享
    protected TextView progressText; //张数
    protected TextView tagText; //标签

    protected Button cancelButton;
    protected View layoutNotData;

    protected ViewPager viewPager;
    /**
     * Shared with the presenter through getAdapter; taps and long presses on its items are routed
     * back through listeners set in initViews.
     */
    private GalleryAdapter adapter;
    /**
     * Null until initData runs, yet every pager and item listener set up in initViews dereferences
     * it.
     */
    private GalleryPresenter presenter;
    /**
     * Read from the "GalleryType" intent extra; only MT changes behaviour: a different presenter,
     * a fixed title and no save-all button.
     */
    private IGalleryModel.GalleryType galleryType;
    /**
     * Created lazily by showLoading and dismissed in onDestroy.
     */
    protected LoadingDialog loadingDialog;
    protected TipView tipView;

    @Override
    public void showMessage(String message) {
        Toaster.show(message);
    }

    @Override
    public void showInfo(String title, String progress) {
        progressText.setText(progress);
        // The MT gallery ignores the title argument and always shows its fixed title; the tag line
        // is rebuilt from the free-quota count on every call, and because the count goes through
        // %d it must be an integer type.
        if (galleryType == IGalleryModel.GalleryType.MT) {
            titleText.setText("家居美图");
        } else {
            titleText.setText(title);
        }
        tagText.setText(Html.fromHtml(String.format("<section style=\"color:#fff;\">免费名额：仅剩<b><u>%d</u></b>名</section>", FreeQuotaManager.getRemainingCount())));
    }

    @Override
    public void share(final View sourceView, final String url, final String imageUrl) {
        // The picture is loaded first so the share popup can carry a thumbnail; the popup is still
        // built and shown in the callback when loading fails.
        ImageLoader.loadBitmap(activity, imageUrl, null, new ImageLoader.ShareCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, int size, String filePath) {
                final SharePopup shareDialog = new SharePopup(activity);
                shareDialog.setShareInfo(null, "在优居发现这张装修效果图非常赞，分享给小伙伴们~", url, imageUrl, "Images");
                Logger.info("share", url);
                // Thumbnail choice: a decoded bitmap wins, otherwise a cached file path is used if
                // it is non-empty and the file exists; on failure the popup has no thumbnail.
                if (success) {
                    if (bitmap != null) {
                        shareDialog.setThumbnail(bitmap);
                    } else {
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            shareDialog.setThumbUrl(filePath);
                        }
                    }
                }
                // Showing is posted to the UI thread, so the load callback does not have to run on
                // it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareDialog.show(sourceView);
                    }
                });
            }

            @Override
            public void onComplete(boolean success, Bitmap bitmap, int size) {
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void showLoading(boolean show) {
        try {
            // Any visible dialog is dismissed first, so showLoading(true) while already shown
            // re-shows it and showLoading(false) only hides it; the dialog is made lazily with an
            // empty message, and any Throwable raised here is ignored.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity, "");
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (show) {
                loadingDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Finds each widget, makes this activity the click handler for the bar buttons, and wires
     * pager and adapter events to the presenter; it needs activity set beforehand and must precede
     * initData, which touches saveImagesButton.
     */
    private void initViews() {
        this.tipView = new TipView(activity);
        this.titleLayout = findViewById(R.id.title_layout);
        this.collectButton = (ImageView) findViewById(R.id.images_collect);
        this.shareButton = findViewById(R.id.images_share);
        this.backButton = findViewById(R.id.images_back);
        this.titleText = (TextView) findViewById(R.id.images_title);
        viewPager = (ViewPager) findViewById(R.id.images_viewPage);
        layoutNotData = findViewById(R.id.layout_not_data);
        this.bottomBar = findViewById(R.id.ll_bm_bt);
        this.progressText = (TextView) findViewById(R.id.tv_progres);
        this.tagText = (TextView) findViewById(R.id.tv_tag);
        this.saveLayout = findViewById(R.id.rl_image_save);
        this.cancelButton = (Button) findViewById(R.id.bt_Cancel);
        this.saveButton = (Button) findViewById(R.id.bt_image_save);
        this.saveImagesButton = (Button) findViewById(R.id.bt_images_save);
        this.adImage = findViewById(R.id.img_ad_img);
        this.collectionGuide = findViewById(R.id.tv_img_collection_guide);

        // The collection guide starts hidden.
        collectionGuide.setVisibility(View.GONE);
        saveLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        saveImagesButton.setOnClickListener(this);
        layoutNotData.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                presenter.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                presenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        adapter = new GalleryAdapter(activity);
        viewPager.setAdapter(adapter);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 按当前图片的加载状态处理点击
                switch (presenter.getState()) {
                    // Example: state 2 marks the current item with img_state 1, redraws the pager
                    // and asks the presenter to retry; state 4 is treated as a bottom-bar click;
                    // an unlisted value such as 3 does nothing.
                    case 0:
                        // State 0 toggles the title and bottom bars together.
                        setBottomBarVisible(!isBottomBarVisible());
                        break;
                    case 1:
                        // State 1 hides the bars and only shows a message; no reload is started.
                        setBottomBarVisible(false);
                        Toaster.show("加载中");
                        break;
                    case 2:
                        adapter.updateItem(adapter.getCurrentItem().setImg_state(1));
                        adapter.notifyDataSetChanged();
                        presenter.retry();
                        Toaster.show("重新加载中");
                        break;
                    case 4:
                        presenter.onBottomBarClick(view);
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemLongClickListener(new GalleryAdapter.GalleryItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, GalleryEntity item, List<GalleryEntity> data, int index) {
                // A long press on any item asks the presenter to open the save bar.
                presenter.showSaveBar(true);
                return false;
            }
        });
    }

    @Override
    public void showToast(String message, boolean success) {
        // On success a check icon is shown; on failure 0 is passed as the icon resource.
        tipView.show(2, message, success ? R.drawable.arrow_refresh_ok : 0);
        tipView.hide();
    }

    @Override
    public void showSaveResult(final boolean succeed) {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (succeed) {
                    tipView.show("图片保存成功", R.drawable.success_70);
                } else {
                    tipView.show("保存失败", R.drawable.fail_70);
                }
                tipView.hide();
            }
        });
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
        // Both bars always change together, which lets isBottomBarVisible check the title bar
        // alone.
        if (!visible) {
            titleLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isBottomBarVisible() {
        return titleLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDestroy() {
        // The tip view, loading dialog and presenter are released before the superclass teardown;
        // a dialog still showing is dismissed first.
        ReleaseUtil.release(tipView);
        tipView = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        ReleaseUtil.release(presenter);
        // The pictures the page handed over are let go once the browser is done; a screen made
        // anew (rotation) reads them again from the same intent.
        if (isFinishing()) IntentMoreData.unbind(getIntent());
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Taps on the pager items go through the adapter listener instead; this switch covers only
        // the bar buttons and the save bar.
        switch (view.getId()) {
            case R.id.images_back:
                presenter.onBackClick(view);
                break;
            case R.id.images_collect:
                presenter.onCollectClick();
                break;
            case R.id.images_share:
                presenter.onShareClick(view);
                break;
            case R.id.ll_bm_bt:
                presenter.onBottomBarClick(view);
                break;
            case R.id.rl_image_save://隐藏保存栏
            // Cancel takes the same path as tapping the save bar's background.
            case R.id.bt_Cancel:
                presenter.showSaveBar(false);
                break;
            case R.id.bt_image_save://保存当前图片
                presenter.onSaveClick();
                break;
            case R.id.bt_images_save://保存所有图片
                presenter.onSaveImagesClick();
                break;
            default:
                break;
        }
    }

    private void initData() {
        // A missing extra gives null, which takes the default presenter branch.
        this.galleryType = (IGalleryModel.GalleryType) getIntent().getSerializableExtra("GalleryType");
        if (galleryType == IGalleryModel.GalleryType.MT) {
            this.presenter = new MtGalleryPresenter(this);
            // MT galleries offer only single-picture saving.
            saveImagesButton.setVisibility(View.GONE);
        } else {
            this.presenter = new DefaultGalleryPresenter(this);
        }
        // init runs last, once the presenter is assigned and every view exists, so any calls it
        // makes back into this view find them ready.
        presenter.init(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_browse);
        // Must be set before initViews, because the TipView and the GalleryAdapter are built from
        // it.
        activity = this;
        initViews();
        initData();
    }

    @Override
    public void setCurrentPage(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }

    @Override
    public void setTitle(String text) {
        titleText.setText(text);
    }

    @Override
    public GalleryAdapter getAdapter() {
        return adapter;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void setSaveVisible(boolean visible) {
        saveLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setCollected(boolean isCollected) {
        collectButton.setImageResource(isCollected ? R.drawable.ic_heart_collected : R.drawable.ic_heart_collect_nol);

    }
}
