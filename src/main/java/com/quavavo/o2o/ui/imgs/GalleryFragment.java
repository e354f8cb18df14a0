/*
 * Shows a two-column staggered image grid with a bar of up to four filter tabs above it, a
 * drop-down panel of options for the open tab, an optional header advert, and lazily inflated
 * placeholders for the no-network and no-data states. onCreateView binds the views, and
 * onViewCreated reads the gallery type and menu type from the arguments and wires the menu
 * adapter, the grid and a scroll listener that requests the next page near the bottom.
 * onActivityCreated reads the advert config from appCache and installs it as the grid header.
 * loadData checks the network, resets pageNo on refresh, sets isLoading and hands off to a
 * per-type loader method. The tabs and the panel share menuItems, selectedMenu and galleryType,
 * and updateMenu must run after onCreateView because it writes to the bound views.
 */
package com.quavavo.o2o.ui.imgs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsavex.image.ImageLoader;
import com.quavavo.o2o.BaseFragment;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.ui.imgs.adapter.PicWaterfallsAdapter;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.MenuUtil;
import com.quavavo.o2o.util2.ScreenInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Paging state is shared with the per-type loaders through fields: isLoading, pageNo, totalPage
 * and requestTime. The loaders are public and not final, so a subclass can supply them.
 */
public class GalleryFragment extends BaseFragment {
    public final static String TAG = GalleryFragment.class.getSimpleName();

    /**
     * Overlay that holds the option panel. It is visible only while a tab is open, and tapping the
     * overlay outside the panel closes it.
     */
    View menuWindow;

    /**
     * Whole tab bar. updateMenu hides it when menuItems is null or empty.
     */
    private View menuLayout;
    /**
     * Tab views 1 to 4 map to menuItems indexes 0 to 3 and to the selectedMenu values 1 to 4.
     */
    private View itemMenu1;
    private View itemMenu2;
    private View itemMenu3;
    private View itemMenu4;

    private TextView menuText1;
    private TextView menuText2;
    private TextView menuText3;
    private TextView menuText4;

    private RecyclerView menuView;
    /**
     * Lists the child options of the open tab; its contents are replaced each time a tab opens.
     */
    private MenuItemAdapter menuAdapter;

    protected RecyclerView recyclerView;
    protected StaggeredGridLayoutManager layoutManager;
    protected PicWaterfallsAdapter imageAdapter;
    protected SwipeRefreshLayout swipeRefresh;
    public ImageView btnToTop;

    /**
     * Each stub is inflated at most once; after that the inflated view is cached in notFoundView
     * or networkErrorView.
     */
    public ViewStub notDataStub;
    public ViewStub notNetStub;
    private View networkErrorView;

    public View loadingLayout;
    /**
     * Taken from the background of loading_icon on the first showLoading call and reused after
     * that.
     */
    private AnimationDrawable loadingAnimation;
    public ImageView adImage;

    public Advertising advertising;
    /**
     * The scroll listener only asks for another page while totalPage is greater than pageNo.
     */
    public volatile int totalPage;
    public volatile int pageLimit;
    /**
     * Guards against overlapping page loads. loadData sets it, and the no-network path and both
     * retry taps clear it.
     */
    public volatile boolean isLoading = false;
    /**
     * Gallery type that menuItems was last built for. The value -1 matches no type, so the first
     * updateMenu always builds the list.
     */
    private volatile int lastMenuType = -1;

    /**
     * Values 1 to 3 choose both the menu source in updateMenu and the loader in loadData. The
     * field default is 1, but a missing argument gives 3.
     */
    public volatile int galleryType = 1;
    /**
     * 1-based number of the open tab, or -1 when the panel is closed. Tapping the tab that is
     * already open closes the panel.
     */
    public int selectedMenu = -1;
    public String[] selectedTitles = new String[4];
    /**
     * Pixel height of the header advert once its image has loaded, or 0 until then. showNotFound
     * pushes its view down by this amount.
     */
    public int adTopOffset = 0;

    /**
     * Passed to MenuUtil only on the first build of the menu list, then cleared, so later rebuilds
     * receive null.
     */
    public String menuType = null;
    public List<MenuItem> menuItems;

    public int pageNo = 0;
    /**
     * Time in milliseconds of the latest loadData request; it is handed to the loader and
     * overwritten by each new request.
     */
    protected long requestTime;
    View notFoundView = null;
    /**
     * Top margin of the not-found layout as inflated. It is kept so that adding the advert offset
     * never accumulates across calls.
     */
    int notFoundTopMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only finds and configures views; loading, menus and adapters are set up later in
     * onViewCreated. Every clickable view shares clickListener, which dispatches by view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        menuWindow = rootView.findViewById(R.id.menu_window_layout);
        menuLayout = rootView.findViewById(R.id.menu_layout);
        itemMenu1 = rootView.findViewById(R.id.item_menu_1);
        itemMenu2 = rootView.findViewById(R.id.item_menu_2);
        itemMenu3 = rootView.findViewById(R.id.item_menu_3);
        itemMenu4 = rootView.findViewById(R.id.item_menu_4);

        menuWindow.setOnClickListener(clickListener);
        itemMenu1.setOnClickListener(clickListener);
        itemMenu2.setOnClickListener(clickListener);
        itemMenu3.setOnClickListener(clickListener);
        itemMenu4.setOnClickListener(clickListener);

        menuText1 = (TextView) rootView.findViewById(R.id.tv_item_menu_1);
        menuText2 = (TextView) rootView.findViewById(R.id.tv_item_menu_2);
        menuText3 = (TextView) rootView.findViewById(R.id.tv_item_menu_3);
        menuText4 = (TextView) rootView.findViewById(R.id.tv_item_menu_4);

        menuView = (RecyclerView) rootView.findViewById(R.id.menu_view);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        // The layout's own pull-to-refresh and load-more are turned off; paging comes from the
        // scroll listener in onViewCreated.
        swipeRefresh.setCanRefresh(false);
        swipeRefresh.setCanLoading(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingLayout = rootView.findViewById(R.id.layout_loading);
        loadingLayout.setVisibility(View.GONE);

        btnToTop = (ImageView) rootView.findViewById(R.id.btn_to_top);
        btnToTop.setOnClickListener(clickListener);
        btnToTop.setVisibility(View.GONE);
        // An alpha of 160 out of 255 makes the button icon roughly 63% opaque.
        btnToTop.getDrawable().setAlpha(160);

        notDataStub = (ViewStub) rootView.findViewById(R.id.vs_not_data);
        notNetStub = (ViewStub) rootView.findViewById(R.id.vs_not_net);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, galleryType stays 1 and menuType stays null; with arguments but no
        // type key, the type becomes 3 and the menu type an empty string.
        if (getArguments() != null) {
            galleryType = getArguments().getInt("tag.gallery.type", 3);
            Logger.debug(TAG, "gallery type: " + galleryType);
            menuType = getArguments().getString("tag.menu.type", "");
            Logger.debug(TAG, "show type: " + menuType);
        }

        menuAdapter = new MenuItemAdapter(getActivity());
        menuAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                // Choosing an option shows the spinner and reloads from page 0, then closes the
                // panel.
                showLoading();
                loadData(true);

                selectedMenu = -1;
                menuWindow.setVisibility(View.GONE);
                // The position is used 1-based: position 1 writes slot 0 of the four-slot title
                // array.
                selectedTitles[position - 1] = item.getTitle();

                // Redraws the tab labels from the selected children and resets the highlighted tab
                // to black with the normal arrow.
                updateMenu();
                recyclerView.scrollToPosition(0);
            }
        });
        // 设置Category RecyclerView 类型
        menuView.setLayoutManager(new AutoHeightGridLayoutManager(getActivity()));
        menuView.setAdapter(menuAdapter);

        // 设置瀑布流 RecyclerView 类型
        imageAdapter = new PicWaterfallsAdapter(getActivity());
        // Two vertical columns. The scroll listener reads index 1 of the last-visible positions,
        // which is the second column.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imageAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int[] lastPositions = null;
            // Reused on every scroll event. findLastVisibleItemPositions fills one entry per span,
            // so a length of 2 matches the span count.
            final int[] positions = new int[2];

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalSize = layoutManager.getItemCount();
                lastPositions = layoutManager.findLastVisibleItemPositions(positions);

                // 滑到最底部，加载下一页
                btnToTop.setVisibility(lastPositions[1] >= layoutManager.getChildCount() ? View.VISIBLE : View.GONE);
                // Small lists load ahead sooner. With 40 items, position 16 gives 0.40 and
                // triggers a load; with 100 items, position 75 is needed. For an empty list the
                // ratio is NaN or negative infinity, so no load starts.
                float bottomPercent = totalSize <= 60 ? 0.40f : 0.75f;
                // Loads the next page only while scrolling down, with no request in flight, and
                // while pageNo is below totalPage. The ratio compares lastPositions[1] with
                // totalSize.
                if ((lastPositions[1] * 1.0f / totalSize) >= bottomPercent && dy > 0 && !isLoading && totalPage > pageNo) {
                    loadData(false);
                }
            }
        });
        // Builds the tab bar for the gallery type just read from the arguments.
        updateMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 头部广告
        String adConfig = appCache.getValue(appCache.getCityTag() + "-OtherBlock-1478");
        if (TextUtils.isEmpty(adConfig)) {
            return;
        }
        // Malformed JSON skips the advert without any error shown.
        try {
            advertising = JSON.parseObject(adConfig, Advertising.class);
        } catch (Exception e) {
            return;
        }
        // An advert needs both an image URL and a link; otherwise no header is added.
        if (advertising != null && !TextUtils.isEmpty(advertising.getImg()) && !TextUtils.isEmpty(advertising.getLink())) {
            adImage = new ImageView(getActivity());

            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adImage.setLayoutParams(layoutParams);
            adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            adImage.setBackgroundColor(getResources().getColor(R.color.color_F2F2F2));
            // The header is attached before the image arrives, so the ic_default placeholder shows
            // until loading finishes.
            imageAdapter.setHeaderView(adImage);
            ImageLoader.display(getActivity(), advertising.getImg(), adImage, R.drawable.ic_default, R.drawable.ic_default,
                    new ImageLoader.ImageCallback() {
                        @Override
                        public void onLoaded(boolean isSuccess, final Bitmap bitmap) {
                            try {
                                // The width check keeps the scale division away from zero.
                                if (isSuccess && bitmap != null && bitmap.getWidth() > 0) {
                                    // Scales the image to the screen width and keeps its aspect
                                    // ratio. For example, a 1080-pixel screen and a 540 by 200
                                    // bitmap give 2.0 times 200, which is 400 pixels.
                                    final float scaledHeight = (ScreenInfo.getInstance().screenWidth * 1.0f
                                            / bitmap.getWidth()) * bitmap.getHeight();
                                    // The layout height and adTopOffset are changed on the UI
                                    // thread, because the callback's thread is not fixed by this
                                    // code.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewGroup.LayoutParams params = adImage.getLayoutParams();
                                            params.height = Math.round(scaledHeight);
                                            adTopOffset = params.height;
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                if (adImage != null) {
                                    adImage.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 加载图集数据
     *
     * @param refreshData true 重新拉部分新的图片数据
     */
    public final void loadData(boolean refreshData) {
        // checkNetWork
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            // Without a network, clears isLoading so that a later scroll or retry can load, shows
            // the no-network view and resets the footer.
            hideLoading();
            isLoading = false;
            showNotNetwork(galleryType);
            swipeRefresh.resetFooter();
            hideLoading();
            return;
        }
        // Once connected, both placeholders are removed before a new request starts.
        hideNotNetwork();
        hideNotFound();
        // A page request made while another is running is dropped, as when scroll events repeat. A
        // refresh still goes ahead and restarts from page 0.
        if (isLoading && !refreshData) {
            hideLoading();
            return;
        }
        if (refreshData) {
            pageNo = 0;
        }

        // The loader raises pageNo before its request (and lowers it on failure), so it is not
        // raised here.
        isLoading = true;
        requestTime = System.currentTimeMillis();
        // Types 1 and 2 call their loader with the refresh flag and the timestamp just stored. An
        // unknown type hides the spinner and logs an error.
        switch (galleryType) {
            case 1:
                loadTypeOneData(refreshData, requestTime);
                break;
            case 2:
                loadTypeTwoData(refreshData, requestTime);
                break;
            case 3:

                break;
            default:
                // error
                hideLoading();
                Logger.error(TAG, "mGalleryType switch IndexOutOf Case: " + galleryType);
                break;
        }
    }

    /**
     * Public, overridable loader for type 1. It receives the refresh flag and the request
     * timestamp from loadData.
     */
    public void loadTypeOneData(boolean refreshData, long milliseconds) {

    }

    /**
     * Public, overridable loader for type 2, with the same arguments as loadTypeOneData.
     */
    public void loadTypeTwoData(boolean refreshData, long milliseconds) {

    }

    /**
     * 根据不同的模式，初始化查询菜单
     */
    protected final void updateMenu() {
        // 检测menuItems是否需要更新
        if (lastMenuType != galleryType || menuItems == null || menuItems.isEmpty()) {
            // The list is rebuilt only when the gallery type changed or the list is missing or
            // empty. Otherwise the same MenuItem objects are kept, so the options' selected state
            // lasts across calls such as onResume.
            lastMenuType = galleryType;
            switch (galleryType) {
                case 1:
                    menuItems = MenuUtil.getMTMenu(menuType);
                    break;
                case 2:
                    menuItems = MenuUtil.getTTMenu(menuType);
                    break;
                case 3:
                    menuItems = MenuUtil.getGZTMenu(menuType);
                    break;
                default:
                    Logger.error(TAG, "mGalleryType switch IndexOutOf Case: " + galleryType);
                    break;
            }
            // 用完后置空
            menuType = null;
        }

        // With no menu, the whole bar is hidden and no label is touched.
        if (menuItems == null || menuItems.isEmpty()) {
            menuLayout.setVisibility(View.GONE);
            return;
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
        // The number of visible tabs follows the list size. A size above four only logs an error
        // and leaves the tab visibility as it was.
        int menuSize = menuItems.size();
        switch (menuSize) {
            case 0:
                itemMenu1.setVisibility(View.GONE);
                itemMenu2.setVisibility(View.GONE);
                itemMenu3.setVisibility(View.GONE);
                itemMenu4.setVisibility(View.GONE);
                break;
            case 1:
                itemMenu1.setVisibility(View.VISIBLE);
                itemMenu2.setVisibility(View.GONE);
                itemMenu3.setVisibility(View.GONE);
                itemMenu4.setVisibility(View.GONE);
                break;
            case 2:
                itemMenu1.setVisibility(View.VISIBLE);
                itemMenu2.setVisibility(View.VISIBLE);
                itemMenu3.setVisibility(View.GONE);
                itemMenu4.setVisibility(View.GONE);
                break;
            case 3:
                itemMenu1.setVisibility(View.VISIBLE);
                itemMenu2.setVisibility(View.VISIBLE);
                itemMenu3.setVisibility(View.VISIBLE);
                itemMenu4.setVisibility(View.GONE);
                break;
            case 4:
                itemMenu1.setVisibility(View.VISIBLE);
                itemMenu2.setVisibility(View.VISIBLE);
                itemMenu3.setVisibility(View.VISIBLE);
                itemMenu4.setVisibility(View.VISIBLE);
                break;
            default:
                Logger.error(TAG, "initMenuData() switch IndexOutOf Case: " + menuSize);
                break;
        }

        // For each of the first four menus, the label becomes the title of the first selected
        // child, or the parent's title when that child's id is 0. If no child is selected, the
        // text stays as it was. Each label is then reset to black with the normal arrow, which
        // undoes the red style set when a tab opens.
        for (int i = 0; i < menuItems.size() && i < 4; i++) {
            switch (i) {
                case 0:
                    for (int j = 0; j < menuItems.get(i).getChildes().size(); j++) {
                        if (menuItems.get(i).getChildes().get(j).isSelected()) {
                            if (menuItems.get(i).getChildes().get(j).getId() == 0) {
                                menuText1.setText(menuItems.get(i).getTitle());
                            } else {
                                menuText1.setText(menuItems.get(i).getChildes().get(j).getTitle());
                            }
                            break;
                        }
                    }
                    menuText1.setTextColor(Color.BLACK);
                    menuText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_30_normal, 0);
                    break;
                case 1:
                    for (int j = 0; j < menuItems.get(i).getChildes().size(); j++) {
                        if (menuItems.get(i).getChildes().get(j).isSelected()) {
                            if (menuItems.get(i).getChildes().get(j).getId() == 0) {
                                menuText2.setText(menuItems.get(i).getTitle());
                            } else {
                                menuText2.setText(menuItems.get(i).getChildes().get(j).getTitle());
                            }
                            break;
                        }
                    }
                    menuText2.setTextColor(Color.BLACK);
                    menuText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_30_normal, 0);
                    break;
                case 2:
                    for (int j = 0; j < menuItems.get(i).getChildes().size(); j++) {
                        if (menuItems.get(i).getChildes().get(j).isSelected()) {
                            if (menuItems.get(i).getChildes().get(j).getId() == 0) {
                                menuText3.setText(menuItems.get(i).getTitle());
                            } else {
                                menuText3.setText(menuItems.get(i).getChildes().get(j).getTitle());
                            }
                            break;
                        }
                    }
                    menuText3.setTextColor(Color.BLACK);
                    menuText3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_30_normal, 0);
                    break;
                case 3:
                    for (int j = 0; j < menuItems.get(i).getChildes().size(); j++) {
                        if (menuItems.get(i).getChildes().get(j).isSelected()) {
                            if (menuItems.get(i).getChildes().get(j).getId() == 0) {
                                menuText4.setText(menuItems.get(i).getTitle());
                            } else {
                                menuText4.setText(menuItems.get(i).getChildes().get(j).getTitle());
                            }
                            break;
                        }
                    }
                    menuText4.setTextColor(Color.BLACK);
                    menuText4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_30_normal, 0);
                    break;
                default:
                    Logger.error(TAG, "initMenuData() switch IndexOutOf Cased: " + i);
                    break;
            }
        }
    }

    // 显示无数据界面
    public final void showNotFound(int galleryModel, int type) {
        // Calls for any gallery type other than the current one are ignored.
        if (galleryModel != galleryType) { // 不是当前图集
            return;
        }
        // Type 1 is a load-failure message that invites a tap to reload, type 2 means no results,
        // and any other type shows an empty message.
        String msg = "";
        switch (type) {
            case 1:
                msg = "小狸跑的太慢了，加载图片失败。\n点击加载图片";
                break;
            case 2:
                msg = "没有找到相关图片";
                break;
            default:
        }
        // The click handler is applied only when the stub is first inflated. The message is set
        // on every call.
        if (notFoundView == null) {
            // A ViewStub inflates only once, so the inflated view is cached and its click handler
            // and background are set just this time.
            notFoundView = notDataStub.inflate();
            TextView notFoundMassage = (TextView) notFoundView.findViewById(R.id.notFoundMassage);
            notFoundMassage.setGravity(Gravity.CENTER);
            View layoutNotFound = notFoundView.findViewById(R.id.layout_notefound);
            layoutNotFound.setOnClickListener(clickListener);
            layoutNotFound.setBackgroundResource(R.color.white);

            FrameLayout.LayoutParams notFoundParams = (FrameLayout.LayoutParams) notFoundView.getLayoutParams();
            notFoundTopMargin = notFoundParams.topMargin;
        }
        ((TextView) notFoundView.findViewById(R.id.notFoundMassage)).setText(msg);
        FrameLayout.LayoutParams notFoundParams = (FrameLayout.LayoutParams) notFoundView.getLayoutParams();
        // When the advert header is visible and has a measured height, the message is moved below
        // it. For example, an original margin of 0 plus a 400-pixel advert gives a top margin of
        // 400; otherwise the original margin is restored.
        if (adImage != null && adImage.getVisibility() == View.VISIBLE && adTopOffset > 0) {
            notFoundParams.setMargins(notFoundParams.leftMargin, notFoundTopMargin + adTopOffset, notFoundParams.rightMargin, notFoundParams.bottomMargin);
        } else {
            notFoundParams.setMargins(notFoundParams.leftMargin, notFoundTopMargin, notFoundParams.rightMargin, notFoundParams.bottomMargin);
        }
        notFoundView.setVisibility(View.VISIBLE);
    }

    // 隐藏无数据界面
    public final void hideNotFound() {
        if (notFoundView != null) {
            notFoundView.setVisibility(View.GONE);
        }
    }

    // 显示无网络界面
    public final void showNotNetwork(int type) {
        // Uses the same gallery-type guard as showNotFound, then inflates the stub on the first
        // call only.
        if (type != galleryType) { // 不是当前图集
            return;
        }
        if (networkErrorView == null) {
            networkErrorView = notNetStub.inflate();
            View layoutNotNetwork = networkErrorView.findViewById(R.id.layout_not_network);
            layoutNotNetwork.setOnClickListener(clickListener);
            layoutNotNetwork.setBackgroundResource(R.color.white);
        }
        networkErrorView.setVisibility(View.VISIBLE);
    }

    // 隐藏无网络界面
    public final void hideNotNetwork() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * The loading_icon background must be an AnimationDrawable, or the cast throws.
     */
    public final void showLoading() {
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) loadingLayout.findViewById(R.id.loading_icon).getBackground();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * The null checks let this run before showLoading has ever been called or before the views
     * exist.
     */
    public final void hideLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the overlay outside the panel closes it; updateMenu first restores
                // every tab's label and style.
                case R.id.menu_window_layout:
                    updateMenu();
                    selectedMenu = -1;
                    menuWindow.setVisibility(View.GONE);
                    break;
                case R.id.item_menu_1:
                    // updateMenu resets all tabs to their normal style before this one is
                    // highlighted. If this tab is already open, the tap only closes the panel.
                    updateMenu();
                    if (selectedMenu == 1) {
                        selectedMenu = -1;
                        menuWindow.setVisibility(View.GONE);
                        break;
                    }
                    selectedMenu = 1;
                    // 改变 item 的 style
                    menuText1.setTextColor(Color.RED);
                    menuText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arroe_30_pressed, 0);

                    // The tab is visible only when menuItems has at least one entry, so index 0
                    // exists here.
                    MenuItem item = menuItems.get(0);
                    menuWindow.setVisibility(View.VISIBLE);
                    // Passes the 1-based tab number to the adapter.
                    menuAdapter.setSelectedPosition(1);
                    // Sorts the children by ascending id in place, so the list stored in menuItems
                    // is reordered too; ids 3, 0, 1 become 0, 1, 3. The comparison avoids
                    // subtraction overflow.
                    Collections.sort(item.getChildes(), new Comparator<MenuItem>() {
                        @Override
                        public int compare(MenuItem lhs, MenuItem rhs) {
                            return lhs.getId() > rhs.getId() ? 1 : (lhs.getId() < rhs.getId() ? -1 : 0);
                        }
                    });
                    menuAdapter.replaceItems(item.getChildes());
                    break;
                case R.id.item_menu_2:
                    // Works the same way as tab 1, using menuItems index 1 and tab number 2.
                    updateMenu();
                    if (selectedMenu == 2) {
                        selectedMenu = -1;
                        menuWindow.setVisibility(View.GONE);
                        break;
                    }
                    selectedMenu = 2;
                    // 改变 item 的 style
                    menuText2.setTextColor(Color.RED);
                    menuText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arroe_30_pressed, 0);

                    item = menuItems.get(1);
                    menuWindow.setVisibility(View.VISIBLE);
                    menuAdapter.setSelectedPosition(2);
                    Collections.sort(item.getChildes(), new Comparator<MenuItem>() {
                        @Override
                        public int compare(MenuItem lhs, MenuItem rhs) {
                            return lhs.getId() > rhs.getId() ? 1 : (lhs.getId() < rhs.getId() ? -1 : 0);
                        }
                    });
                    menuAdapter.replaceItems(item.getChildes());
                    break;
                case R.id.item_menu_3:
                    // Works the same way as tab 1, using menuItems index 2 and tab number 3.
                    updateMenu();
                    if (selectedMenu == 3) {
                        selectedMenu = -1;
                        menuWindow.setVisibility(View.GONE);
                        break;
                    }
                    selectedMenu = 3;
                    // 改变 item 的 style
                    menuText3.setTextColor(Color.RED);
                    menuText3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arroe_30_pressed, 0);

                    item = menuItems.get(2);
                    menuWindow.setVisibility(View.VISIBLE);
                    menuAdapter.setSelectedPosition(3);
                    Collections.sort(item.getChildes(), new Comparator<MenuItem>() {
                        @Override
                        public int compare(MenuItem lhs, MenuItem rhs) {
                            return lhs.getId() > rhs.getId() ? 1 : (lhs.getId() < rhs.getId() ? -1 : 0);
                        }
                    });
                    menuAdapter.replaceItems(item.getChildes());
                    break;
                case R.id.item_menu_4:
                    // Works the same way as tab 1, using menuItems index 3 and tab number 4.
                    updateMenu();
                    if (selectedMenu == 4) {
                        selectedMenu = -1;
                        menuWindow.setVisibility(View.GONE);
                        break;
                    }
                    selectedMenu = 4;
                    // 改变 item 的 style
                    menuText4.setTextColor(Color.RED);
                    menuText4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arroe_30_pressed, 0);

                    item = menuItems.get(3);
                    menuWindow.setVisibility(View.VISIBLE);
                    menuAdapter.setSelectedPosition(4);
                    Collections.sort(item.getChildes(), new Comparator<MenuItem>() {
                        @Override
                        public int compare(MenuItem lhs, MenuItem rhs) {
                            return lhs.getId() > rhs.getId() ? 1 : (lhs.getId() < rhs.getId() ? -1 : 0);
                        }
                    });
                    menuAdapter.replaceItems(item.getChildes());
                    break;
                case R.id.btn_to_top:
                    // Passing null makes the layout manager allocate the array. Within 20 items of
                    // the top the grid scrolls with animation; beyond that it jumps straight to
                    // the top.
                    if (layoutManager.findFirstVisibleItemPositions(null)[0] <= 20) {
                        recyclerView.smoothScrollToPosition(0);
                    } else {
                        recyclerView.scrollToPosition(0);
                    }
                    break;
                case R.id.layout_not_network:
                    // Retrying after a network failure clears isLoading so the in-flight guard
                    // cannot drop the request, and continues from the current page.
                    isLoading = false;
                    hideNotFound();
                    hideNotNetwork();
                    showLoading();
                    loadData(false);
                    break;
                case R.id.layout_notefound:
                    // Retrying after an empty or failed result reloads from page 0.
                    isLoading = false;
                    hideNotFound();
                    hideNotNetwork();
                    showLoading();
                    loadData(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns false after closing an open panel, which uses up the back press. It returns true
     * when no panel is open, leaving back handling to the caller.
     */
    public final boolean handleBack() {
        if (menuWindow.getVisibility() == View.VISIBLE) {
            selectedMenu = -1;
            menuWindow.setVisibility(View.GONE);
            updateMenu();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Four-column grid for the option panel that sets its own height to the sum of its rows'
     * heights. Each row is measured by its first item, so the panel wraps its content instead of
     * filling the overlay.
     */
    final class AutoHeightGridLayoutManager extends GridLayoutManager {
        public AutoHeightGridLayoutManager(Context context) {
            super(context, 4, VERTICAL, false);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            final int w = View.MeasureSpec.getSize(widthSpec);

            // Uses the smaller of the state's and the adapter's item counts, so no position past
            // either one is requested.
            final int itemCount = Math.min(state.getItemCount(), getItemCount());
            if (itemCount > 0) {
                int height = 0;
                // Rounds the row count up; for example, 6 items in 4 columns make 2 rows.
                final int rCount = (itemCount + getSpanCount() - 1) / getSpanCount();
                height = getPaddingTop() + getPaddingBottom();
                for (int i = 0; i < rCount; i++) {
                    // Only the item at the start of each row is measured, so every row is treated
                    // as being as tall as its first item.
                    View view = recycler.getViewForPosition(i * getSpanCount());
                    if (view != null) {
                        measureChildWithMargins(view, 0, 0);
                        height += view.getMeasuredHeight() + getTopDecorationHeight(view) + getBottomDecorationHeight(view);
                    }
                }
                // The width comes straight from the spec whatever its mode, and only the height is
                // computed.
                setMeasuredDimension(w, height);
            } else {
                // With no options, the panel collapses to zero height.
                setMeasuredDimension(w, 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the tab bar on return, in case the menu list or its selections changed while the
        // fragment was paused.
        updateMenu();
    }
}
