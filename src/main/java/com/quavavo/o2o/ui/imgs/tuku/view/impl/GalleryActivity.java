/*
 * Shows a two-column staggered grid of gallery images and hands loading, paging and type selection
 * to a presenter, which reports back through the IGalleryView callbacks. onCreate injects the
 * views and builds the grid, the type picker and an optional cached advertisement header in
 * initViews, and only then creates the presenter. Item clicks follow one of three paths: they open
 * the advertisement link through the router, show an embedded web page in a fragment overlay, or
 * ask the presenter for a detail view. Scrolling near the end asks the presenter for more items.
 * The empty, error and no-network panels are inflated lazily from view stubs, and the
 * advertisement's loaded height is shared state that pushes the empty panel below the header.
 */
package com.quavavo.o2o.ui.imgs.tuku.view.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppSession;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.route.RouteParams;
import com.quavavo.o2o.route.Router;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.task.BackgroundTask;
import com.quavavo.o2o.ui.common.WebViewFragment;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.view.IGalleryView;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.util.PageNameUtil;
import com.quavavo.o2o.widget.ContentLoadingProgressAutoBar;

import info.breezes.toolkit.inject.ViewInjector;
import info.breezes.toolkit.inject.annotation.InjectView;

import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends HeadActivity implements View.OnClickListener, com.quavavo.o2o.ui.common.WebPageHost, IGalleryView {

    @InjectView(id = R.id.images_back)
    private View backView;
    @InjectView(id = R.id.swipeRefresh)
    private SwipeRefreshLayout swipeRefresh;
    @InjectView(id = R.id.images_RecyclerView)
    private RecyclerView recyclerView;
    @InjectView(id = R.id.web_layout)
    private View webLayout;

    /**
     * Holds the web page fragment created by the latest showWebPage call with a non-null item; it
     * is null until the first such call.
     */
    private WebViewFragment webFragment;

    /**
     * Assigned in onCreate after initViews; it is only read from click paths, which cannot run
     * before onCreate finishes.
     */
    private FragmentManager fragmentManager;

    @InjectView(id = R.id.image_gotop)
    private ImageView gotopImage;

    /**
     * 图片分类布局
     */
    @InjectView(id = R.id.images_type_layout)
    private View imagesTypeLayout;

    @InjectView(id = R.id.images_type_rv)
    private RecyclerView imagesTypeRecycler;

    private StaggeredGridLayoutManager staggeredLayoutManager;

    private com.quavavo.o2o.ui.imgs.tuku.adapter.GalleryAdapter galleryAdapter;

    private ImageView adImageView;

    private com.quavavo.o2o.ui.imgs.tuku.adapter.TypesAdapter typesAdapter;

    /**
     * 获取不到网络图片列表时候显示的空layout
     */
    private View notFoundView = null;
    private TextView notFoundText = null;

    /**
     * 无网络连接时候的view
     */
    private View notNetView;


    /**
     * Parsed from the cached JSON in loadAdvertising; it stays null when there is no cache, and
     * then header clicks do nothing.
     */
    private Advertising advertising;

    private com.quavavo.o2o.ui.imgs.tuku.presenter.IGalleryPresenter presenter;

    private AppSession settings = AppSession.getInstance();

    private ContentLoadingProgressAutoBar autoProgressBar;
    /**
     * Zero until the advertisement bitmap has loaded; it is then set on the UI thread to the image
     * height scaled to the screen width.
     */
    private int adHeight = 0; // 广告高度.底页都已空结果显示时候加此高度.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, or the annotated view ids cannot be resolved.
        setContentView(R.layout.activity_mvp_gallery);
        ViewInjector.inject(this);
        BackgroundTaskService.start(getApplicationContext(), BackgroundTask.class, null);

        initViews();
        // The listeners registered in initViews call the presenter only on user events, so
        // creating it after initViews is enough.
        presenter = new com.quavavo.o2o.ui.imgs.tuku.presenter.impl.GalleryPresenter(this, this);
        fragmentManager = getSupportFragmentManager();
    }


    private void initViews() {
        autoProgressBar = (ContentLoadingProgressAutoBar) findViewById(R.id.auto_progress);
        webLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        swipeRefresh.setCanRefresh(false);
        swipeRefresh.setPullEnable(true);
        findViewById(R.id.images_share).setVisibility(View.GONE);

        // Two vertical spans; the scroll listener below relies on this when it reads index 1 of
        // the per-span position array.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredLayoutManager);
        galleryAdapter = new com.quavavo.o2o.ui.imgs.tuku.adapter.GalleryAdapter(context, null);

        galleryAdapter.setOnGalleryItemClickListener(new com.quavavo.o2o.ui.imgs.tuku.adapter.GalleryAdapter.OnGalleryItemClickListener() {
            @Override
            public void onItemClick(com.quavavo.o2o.base.holder.ItemHolder item, GalleryEntity entity, int pos, IGalleryModel.GalleryType type) {
                // A holder without data is handled as the advertisement header click, which needs
                // both a parsed advertisement and a non-empty link.
                if (item.getData() == null) {
                    // 点击广告.
                    Bundle arg = new Bundle();
                    arg.putString("referer", PageNameUtil.getPageName(GalleryActivity.class));
                    if (advertising != null && !TextUtils.isEmpty(advertising.getLink())) {
                        // Tracking fires only when Router.open reports that it handled the link.
                        // The button_id follows the presenter's current type: TT and MT map to
                        // themselves and every other type maps to GZT.
                        if (Router.open(context, advertising.getLink(), arg)) {
                            HashMap<String, String> attr = new HashMap<String, String>();
                            switch (presenter.getType()) {
                                case TT:
                                    attr.put("button_id", "TT");
                                    break;
                                case MT:
                                    attr.put("button_id", "MT");
                                    break;
                                default:
                                    attr.put("button_id", "GZT");
                                    break;
                            }
                            Tracker.trackUserAction("Image_promotion_click", attr);
                        }
                    }
                } else {
                    final GalleryEntity temp = (GalleryEntity) item.getData();
                    // Entries whose img_state is 3 open the embedded web page and send their tag
                    // to the tracker when it is non-empty; all other entries go to the presenter's
                    // detail flow with their adapter position.
                    if (temp.getImg_state() == 3) {
                        showWebPage(temp);
                        if(!TextUtils.isEmpty(entity.getOthreTag())) {
                            Tracker.trackUserAction(entity.getOthreTag());
                        }
                    } else {
                        // 打开图片详情.
                        presenter.openDetail(pos, temp);
                    }
                }
            }
        });
        // Advetesing 数据.
        loadAdvertising();
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.a(new RecyclerView.OnScrollListener() {
            // This array is allocated once and reused on every scroll callback to avoid an
            // allocation per frame.
            int[] positions = new int[2];
            int[] lastPositions;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastPositions = staggeredLayoutManager.a(positions);
                int itemCount = staggeredLayoutManager.H();
                // The go-top button's visibility is decided again on every scroll event from the
                // second span's last-position entry.
                gotopImage.setVisibility(lastPositions[1] >= staggeredLayoutManager.x() ? View.VISIBLE : View.GONE);
                // 条目少时提前加载更多.
                if (lastPositions[1] * 1.0f / itemCount >= (itemCount <= 60 ? 0.4f : 0.75f)) {
                    // Only downward scrolls (dy > 0) request more, so moving back up past the
                    // threshold does not repeat the request.
                    if (dy > 0)
                        presenter.loadMore();
                }
            }
        });

        gotopImage.setOnClickListener(this);
        typesAdapter = new com.quavavo.o2o.ui.imgs.tuku.adapter.TypesAdapter(context, null);
        imagesTypeRecycler.setAdapter(typesAdapter);
        // A four-column grid whose custom layout manager sizes the picker to the height of its
        // rows.
        imagesTypeRecycler.setLayoutManager(new GalleryLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        imagesTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagesTypeLayout.setVisibility(View.GONE);
                presenter.onTypesWindowHidden();
            }
        });

        typesAdapter.setOnTypeClickListener(new com.quavavo.o2o.ui.imgs.tuku.adapter.TypesAdapter.OnTypeClickListener() {
            @Override
            public void onTypeClick(View v, com.quavavo.o2o.base.holder.ItemHolder<MenuItem> item) {
                // 设置菜单选中状态.
                MenuItem oldCategory = typesAdapter.getCategory();
                // The parent category is deselected, and each child is marked selected only when
                // its id equals the clicked item's id. The selection is written into the category
                // before the window is hidden and the presenter is notified.
                oldCategory.setSelected(false);
                int sel = item.getData().getId();
                for (MenuItem temp : oldCategory.getChildes()) {
                    temp.setSelected(sel == temp.getId());
                }
                oldCategory.setSelIndex(item.getItemIndex());
                imagesTypeLayout.setVisibility(View.GONE);
                presenter.onTypeSelected();
            }
        });

    }

    /**
     * A null item closes the overlay, which is what back press and tapping the overlay use. A
     * non-null item shows the overlay with a freshly built fragment for that entity's URL.
     */
    private void showWebPage(GalleryEntity item) {
        if (webFragment != null) {
            fragmentManager.a().a(webFragment).b();
        }
        if (item == null) {
            webLayout.setVisibility(View.GONE);
        } else {
            if (webLayout.getVisibility() != View.VISIBLE) {
                webLayout.setVisibility(View.VISIBLE);
            }
            webFragment = new WebViewFragment();
            // These argument keys configure the WebViewFragment: the URL comes from the entity,
            // the HTML title is disabled, and the view is forced shown, pull-free and transparent.
            Bundle argument = new Bundle();
            argument.putString("quavavo_webview_url", item.getUrl());
            argument.putBoolean("html_title_enable", false);
            argument.putBoolean(RouteParams.Keys.FORCE_SHOWN, true);
            argument.putBoolean("JS_MEASURE_ENABLE", true);
            argument.putBoolean("noPull", true);
            argument.putBoolean("webViewTransparent", true);
            webFragment.b(argument);
            fragmentManager.a().a(R.id.web_frame, webFragment).b();
        }
    }

    @Override
    public void onBackPressed() {
        // When the web overlay is showing, back closes it instead of leaving the activity.
        if (webLayout.getVisibility() == View.VISIBLE) {
            showWebPage((GalleryEntity) null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick() called with: v = [" + v + "]");
        switch (v.getId()) {
            case R.id.images_back:
                finish();
                break;
            case R.id.image_gotop:
                // The go-top button takes a different scroll-to-top call when the layout manager
                // reports 30 or fewer, and a second call for longer lists.
                if (staggeredLayoutManager.H() <= 30) recyclerView.c(0);
                else recyclerView.a(0);
                break;
            case R.id.web_layout:
                // 关闭网页
                showWebPage((GalleryEntity) null);
                break;
            // Every retry panel shares this branch, so tapping any of them asks the presenter to
            // reload.
            case R.id.layout_not_data:
            case R.id.layout_not_network:
            case R.id.layout_notefound:
                // 重新加载数据
                presenter.reload();
                break;
        }
    }

    private void loadAdvertising() {
        // The cache key combines the session's key prefix with a fixed block suffix; the cached
        // value is JSON for an Advertising object.
        String advertising_key = settings.getKeyPrefix() + "-" + "OtherBlock-" + 1478;
        String json = settings.getString(advertising_key);
        if (!TextUtils.isEmpty(json)) { //解析缓存数据
            // A parse failure returns quietly and leaves the grid without a header.
            try {
                advertising = JSON.parseObject(json, Advertising.class);
            } catch (Exception e) {
                return;
            }
            // The header is added only when both the image URL and the link are non-empty.
            if (advertising == null || TextUtils.isEmpty(advertising.getImg()) || TextUtils.isEmpty(advertising.getLink())) { //img link 都不为空则显示广告
                return;
            } else {
                adImageView = new ImageView(this);
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adImageView.setLayoutParams(layoutParams);
                adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                adImageView.setBackgroundColor(getResources().getColor(R.color.color_F2F2F2));
                // The header is added to the adapter before its image loads; its final height is
                // set only once the bitmap arrives.
                galleryAdapter.addHeaderView(adImageView);
                ImageLoader.load(this, advertising.getImg(), adImageView, R.drawable.ic_default, R.drawable.ic_default, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(final boolean success, Bitmap bitmap, int code) {
                        if (success) {
                            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                            int w = displayMetrics.widthPixels;
                            // The height keeps the bitmap's aspect ratio at full screen width. For
                            // example, a 1080-pixel screen and a 540x200 bitmap give a height of 2
                            // * 200 = 400.
                            final float h = (w * 1.0f / bitmap.getWidth()) * bitmap.getHeight();
                            // The layout change is posted through runOnUiThread so it runs on the
                            // UI thread, whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams params = adImageView.getLayoutParams();
                                    params.height = Math.round(h);
                                    adHeight = params.height;
                                    adImageView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }

        }
    }

    /**
     * Hides all four overlays. showNotFountData(true) and showNetLoadError(true) call this before
     * showing themselves, and the false branches they reach here do not call it again, so there is
     * no recursion.
     */
    private void hideAllStates() {
        showNotFountData(false); // not found
        showNetLoadError(false); // net error
        showNotNet(false); // not net
        showTypesWindow(false); // type window.
    }

    @Override
    public void showNotFountData(boolean show) {
        Log.d(TAG, "showNotFountData() called with: show = [" + show + "]");
        // The not-found and load-error states share one inflated panel and differ only in their
        // message text.
        if (show) {
            hideAllStates();
            inflateNotFoundView();
            notFoundText.setText("没有找到相关图片");
            notFoundView.setVisibility(View.VISIBLE);
        } else {
            if (notFoundView != null) notFoundView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetLoadError(boolean show) {
        Log.d(TAG, "showNetLoadError() called with: show = [" + show + "]");
        if (show) {
            hideAllStates();
            inflateNotFoundView();
            notFoundText.setText("小狸跑的太慢了，加载图片失败。\n点击加载图片");
            notFoundView.setVisibility(View.VISIBLE);
        } else {
            if (notFoundView != null) notFoundView.setVisibility(View.GONE);
        }
    }

    /**
     * The stub is inflated only once. The top margin is fixed at that moment: if the advertisement
     * is visible with a height of 400, the panel starts 400 pixels down, below the header. An ad
     * that loads later does not move an already inflated panel.
     */
    private void inflateNotFoundView() {
        if (notFoundView == null) {
            notFoundView = ((ViewStub) findViewById(R.id.vs_not_data)).inflate();
            notFoundText = (TextView) notFoundView.findViewById(R.id.notFoundMassage);
            notFoundText.setGravity(Gravity.CENTER);
            View layout_notFound = notFoundView.findViewById(R.id.layout_notefound);
            layout_notFound.setOnClickListener(this);
            layout_notFound.setBackgroundResource(R.color.white);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notFoundView.getLayoutParams();
            // 检查是否有广告.且广告可显示
            if (adImageView != null && adImageView.getVisibility() == View.VISIBLE && adHeight > 0) {
                params.setMargins(params.leftMargin, adHeight, params.rightMargin, params.bottomMargin);
            } else {
                params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            }
            notFoundView.setLayoutParams(params);
        }
    }


    @Override
    public void showNotNet(boolean show) {
        Log.d(TAG, "showNotNet() called with: show = [" + show + "]");
        // Unlike the not-found and error states, this state does not call hideAllStates before it
        // shows its panel.
        if (show) {
            // The no-network stub is inflated on first show, and its tap target is wired to the
            // reload branch of onClick.
            if (notNetView == null) {
                notNetView = ((ViewStub) findViewById(R.id.vs_not_net)).inflate();
                View layout_notNetwork = notNetView.findViewById(R.id.layout_not_network);
                layout_notNetwork.setOnClickListener(this);
                layout_notNetwork.setBackgroundResource(R.color.white);
            }
            notNetView.setVisibility(View.VISIBLE);
        } else {
            if (notNetView != null) notNetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTypesWindow(boolean show) {
        Log.d(TAG, "showTypesWindow() called with: show = [" + show + "]");
        // The presenter drives the picker directly; the same layout is also hidden by the backdrop
        // click and the type click.
        imagesTypeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            autoProgressBar.show();
        } else {
            // Uses INVISIBLE rather than GONE when it hides the loading indicator.
            autoProgressBar.hide(View.INVISIBLE);
        }
    }



    @Override
    public void updataTypes(MenuItem category) {
        Log.d(TAG, "updataTypes() called with: item = [" + category + "]");
        // The category passed here is the one the type click listener later reads back and changes
        // in place.
        typesAdapter.setCategory(category);
    }

    @Override
    public void updataImg(List<GalleryEntity> datas, boolean isclean) {
        Log.d(TAG, "updataImg() called with: data = [" + datas + "], clean = [" + isclean + "]");
        galleryAdapter.setData(datas);
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public void setCanLoading(boolean canLoad) {
        // Null-guarded so that a call made before injection does nothing instead of throwing.
        if (swipeRefresh != null)
            swipeRefresh.setCanLoading(canLoad);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Called when the embedded page redirects. If the query parameter enroll equals "true", the
     * static needEnroll flag is cleared. Any parse error is logged, and the page is closed in
     * every case through goBack.
     */
    @Override
    public void onRedirect(String redirect) {
        // 验证是否是订阅成功.
        try {
            Uri uri = Uri.parse(redirect);
            String res = uri.getQueryParameter("enroll");
            if ("true".equals(res)) {
                // 订阅成功.
                com.quavavo.o2o.ui.imgs.tuku.state.EnrollState.needEnroll = false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // goBack goes through onBackPressed, so it closes the web overlay if it is visible and
        // otherwise leaves the activity.
        goBack();
    }

    @Override
    public boolean shouldIntercept() {
        // Always returns false.
        return false;
    }

    @Override
    public void onUri(Uri uri) {}

    /**
     * A grid layout manager for the type picker that measures its own total height from the first
     * item in each row.
     */
    class GalleryLayoutManager extends GridLayoutManager {
        public GalleryLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        // 按每行第一个条目的高度计算总高度.
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            final int widthSize = View.MeasureSpec.getSize(widthSpec);
            // The item count is the smaller of the two reported counts; when it is zero the height
            // is zero.
            int itemCount = Math.min(state.e(), H());
            if (itemCount > 0) {
                // This is ceiling division: if b() returns 4 and there are 10 items, there are (10
                // + 3) / 4 = 3 rows.
                int lineCount = (itemCount + b() - 1) / b();
                int height = 0;
                height += D() + F();
                View view;
                for (int i = 0; i < lineCount; i++) {
                    // Only the item at index i * b(), the first in each row, is measured. Its
                    // height plus the two per-view extras is added to the running total, which
                    // starts from the two container-level values.
                    if ((view = recycler.c(i * b())) != null) {
                        a(view, 0, 0);
                        height += view.getMeasuredHeight()
                                + l(view)
                                + m(view);
                    }
                }
                f(widthSize, height);
            } else {
                f(widthSize, 0);
            }
        }


    }


}
