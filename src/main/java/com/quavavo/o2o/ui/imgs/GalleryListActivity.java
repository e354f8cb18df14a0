/*
 * Shows picture sets in a two-column staggered grid under three filter tabs whose menus come from
 * MenuUtil. Each tab opens a FilterMenu, and a choice records the tab's title; in load mode 3 it
 * also reloads page one with the selected child ids, joined by commas, as the "tags" parameter.
 * Pages of 20 are requested through QPIManager, and ListScrollListener asks for the next page as
 * the user scrolls down. Each request carries lastLoadTime as a stamp, and PageListener drops
 * replies whose stamp has been replaced. A cached ad may sit as the grid's header, and tapping a
 * set opens GalleryActivity.
 */
package com.quavavo.o2o.ui.imgs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.ListRecyclerAdapter;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.ui.imgs.adapter.PicWaterfallsAdapter;
import com.quavavo.o2o.ui.imgs.util.ImageViewPagerConverter;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.MenuUtil;
import com.quavavo.o2o.ui.imgs.vo.PicBean;
import com.selsavex.image.ImageLoader;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The work-site (工装) picture library (action gallery_list, from the library's links): picture sets
 * filtered by type, cost and size ("tag.menu.type" preselects one), paged as the list scrolls; a set
 * opens in {@link GalleryActivity}.
 */
public class GalleryListActivity extends HeadActivity implements View.OnClickListener {

    static final String logTag = GalleryListActivity.class.getSimpleName();

    /**
     * Comes from "tag.gallery.type" and defaults to 3; filter changes and scroll paging load data
     * only when it is 3.
     */
    int loadMode;
    /**
     * Stamp of the newest request; a reply that carries any other stamp is ignored.
     */
    long lastLoadTime;
    /**
     * 1-based number of the last page requested: loadPage raises it before sending, and
     * PageListener lowers it again when a page comes back empty.
     */
    int currentPage;
    /**
     * Number of 20-set pages, derived from totalCount; scroll paging stops once currentPage
     * reaches it.
     */
    int totalPages;
    int totalCount;
    /**
     * Every set shown so far, in list order; it decides whether the not-found view shows and
     * supplies the ids passed to GalleryActivity.
     */
    final List<PicBean> tagIds = new ArrayList<>();
    List<MenuItem> menuItems;
    /**
     * Title chosen in each tab, at index tab number minus 1; empty until a choice is made there.
     */
    String[] selectedTitles;
    MenuItemAdapter menuAdapter;
    StaggeredGridLayoutManager layoutManager;
    View backTop;
    Advertising promoBean;
    View bannerView;
    int bannerHeight;

    private FilterMenu filterMenu;
    private PicWaterfallsAdapter imageAdapter;
    private TextView[] tabs;
    private View notFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_list);
        loadMode = getIntent().getIntExtra("tag.gallery.type", 3);
        // One menu per tab; selectedTitles is created with the same length.
        menuItems = MenuUtil.getGZTMenu(getIntent().getStringExtra("tag.menu.type"));
        selectedTitles = new String[menuItems.size()];
        // Three tabs exist, but the loops below stop at whichever of tabs and menuItems is
        // shorter.
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_item_menu_1), (TextView) findViewById(R.id.tv_item_menu_2),
                (TextView) findViewById(R.id.tv_item_menu_3)};
        findViewById(R.id.images_back).setOnClickListener(this);
        findViewById(R.id.item_menu_1).setOnClickListener(this);
        findViewById(R.id.item_menu_2).setOnClickListener(this);
        findViewById(R.id.item_menu_3).setOnClickListener(this);
        notFound = findViewById(R.id.layout_notefound);
        notFound.setOnClickListener(this);

        filterMenu = (FilterMenu) findViewById(R.id.menu_window_layout);
        menuAdapter = filterMenu.getAdapter();
        filterMenu.setOnItemClickListener(new FilterItemClickListener(this));

        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        imageAdapter = new PicWaterfallsAdapter(this);
        imageAdapter.setImageMode(3);
        imageAdapter.setOnItemClickListener(new PicClickListener(this));
        // loadBanner sets the header on imageAdapter, so it has to run after the adapter is
        // created.
        loadBanner();
        list.setAdapter(imageAdapter);
        list.addOnScrollListener(new ListScrollListener(this));
        backTop = findViewById(R.id.btn_to_top);
        backTop.setVisibility(View.GONE);
        backTop.setOnClickListener(this);

        updateFilterLabels();
        // The first load is stamped like every later one so that its reply passes PageListener's
        // check.
        lastLoadTime = System.currentTimeMillis();
        loadPage(this, true, lastLoadTime);
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    /** The cached header ad of the library (OtherBlock 1478), shown when it has a picture and a link. */
    private void loadBanner() {
        // The key joins the current city tag with "-OtherBlock-1478", so each city has its own
        // cached ad.
        String json = AppCache.getInstance().getValue(AppCache.getInstance().getCityTag() + "-OtherBlock-1478");
        try {
            // JSON that fails to parse is treated like a missing entry.
            promoBean = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, Advertising.class);
        } catch (Exception e) {
            promoBean = null;
        }
        if (promoBean == null || TextUtils.isEmpty(promoBean.getImg()) || TextUtils.isEmpty(promoBean.getLink())) {
            return;
        }
        ImageView banner = new ImageView(this);
        banner.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden until BannerImageCallback knows the image size and has set the height.
        banner.setVisibility(View.GONE);
        bannerView = banner;
        imageAdapter.setHeaderView(banner);
        ImageLoader.display(this, promoBean.getImg(), banner, R.drawable.ic_default, R.drawable.ic_default, new BannerImageCallback(this));
    }

    void resetPage() {
        // Resets only the counter; loadPage with refresh also sets it to 0.
        currentPage = 0;
    }

    /** Closes the drop-down and shows every tab unchosen. */
    void resetFilterState() {
        filterMenu.setVisibility(View.GONE);
        for (TextView tab : tabs) {
            tab.setTextColor(0xFF000000);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_30_normal, 0);
        }
    }

    /** Each tab shows the choice made in it, or its menu's name while nothing is chosen. */
    void updateFilterLabels() {
        // Bounded by both arrays, so with fewer than three menus the extra tabs keep their text.
        for (int i = 0; i < tabs.length && i < menuItems.size(); i++) {
            MenuItem menu = menuItems.get(i);
            String title = selectedTitles[i];
            // With no recorded title, the label falls back to the last selected child that has a
            // non-empty id.
            if (TextUtils.isEmpty(title)) {
                for (MenuItem child : menu.getChildes()) {
                    if (child.isSelected() && !TextUtils.isEmpty(child.getsId())) {
                        title = child.getTitle();
                    }
                }
            }
            // An empty title and the literal "不限" both show the menu's own title instead.
            tabs[i].setText(TextUtils.isEmpty(title) || "不限".equals(title) ? menu.getTitle() : title);
        }
    }

    /** The chosen ids of every menu, comma-separated. */
    private String selectedTags() {
        // At most one id per menu is taken, the first selected child with a non-empty id; ids 12
        // and 7 give "12,7".
        StringBuilder tags = new StringBuilder();
        for (MenuItem menu : menuItems) {
            for (MenuItem child : menu.getChildes()) {
                if (child.isSelected() && !TextUtils.isEmpty(child.getsId())) {
                    tags.append(child.getsId()).append(",");
                    break;
                }
            }
        }
        if (tags.length() > 0) {
            // Removes the trailing comma; with nothing selected the result is the empty string.
            tags.setLength(tags.length() - 1);
        }
        return tags.toString();
    }

    /** Asks for the next page of sets (the first when refreshing); a reply to an older ask is dropped. */
    static void loadPage(final GalleryListActivity outer, final boolean refresh, final long time) {
        // A refresh starts the counter at 0 so the increment below asks for page 1.
        if (refresh) {
            outer.currentPage = 0;
        }
        outer.currentPage++;
        JSONObject params = new JSONObject();
        params.put("m", "jia");
        params.put("c", "piclist_new_tags");
        params.put("a", "find_list_by_tags_pinyin");
        params.put("tags", outer.selectedTags());
        params.put("page", outer.currentPage);
        // The page size of 20 must match the (total + 19) / 20 page count in PageListener.
        params.put("num", 20);
        // The reply goes to a PageListener that carries this call's refresh flag and stamp.
        QPIManager.callSignServiceDefault(outer, "zx/v2/tuku", params.toJSONString(), new PageListener(outer, refresh, time), String.class, false);
    }

    /** One page's reply. */
    static final class PageListener extends ApiResultListener<String> {
        private final GalleryListActivity outer;
        private final boolean refresh;
        private final long time;

        PageListener(GalleryListActivity outer, boolean refresh, long time) {
            this.outer = outer;
            this.refresh = refresh;
            this.time = time;
        }

        @Override
        public void onResult(QOpenResult<String> result) {
            // A newer request has replaced lastLoadTime, so this older result must not touch the
            // list or the paging state.
            if (time != outer.lastLoadTime) {
                return;
            }
            List<PicBean> sets = null;
            try {
                if (result.success() && !TextUtils.isEmpty(result.result)) {
                    JSONObject page = JSON.parseObject(result.result);
                    outer.totalCount = page.getIntValue("total");
                    // Ceiling division by the page size: a total of 41 gives 3 pages, and a total
                    // of 0 gives 0.
                    outer.totalPages = (outer.totalCount + 19) / 20;
                    sets = JSON.parseArray(page.getString("datas"), PicBean.class);
                }
            } catch (Exception e) {
                // After a parse failure sets stays null and is handled like an empty page.
                Logger.errorWithCause(logTag, e.getMessage(), e);
            }
            if (sets == null || sets.isEmpty()) {
                // Undoes the increment made in loadPage so the same page can be requested again.
                outer.currentPage--;
                // An empty first page clears the old results so that the not-found view appears.
                if (refresh) {
                    outer.tagIds.clear();
                    outer.imageAdapter.clearItems();
                }
            } else if (refresh) {
                // A refresh replaces both tagIds and the adapter's items, and a later page appends
                // to both, so the two stay in the same order.
                outer.tagIds.clear();
                outer.tagIds.addAll(sets);
                outer.imageAdapter.replaceItems(sets);
            } else {
                outer.tagIds.addAll(sets);
                outer.imageAdapter.appendItems(sets);
            }
            // The not-found view also works as a retry button; see onClick.
            outer.notFound.setVisibility(outer.tagIds.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.images_back) {
            finish();
        } else if (id == R.id.btn_to_top) {
            ((RecyclerView) findViewById(R.id.recyclerView)).scrollToPosition(0);
        } else if (id == R.id.layout_notefound) {
            // Tapping the not-found view restamps and reloads page one.
            lastLoadTime = System.currentTimeMillis();
            loadPage(this, true, lastLoadTime);
        } else {
            // Any other clicked view is treated as a tab, and any id besides the first two maps to
            // tab 3.
            int tab = id == R.id.item_menu_1 ? 1 : id == R.id.item_menu_2 ? 2 : 3;
            // Tapping the tab whose menu is already open only closes it.
            boolean open = filterMenu.getVisibility() == View.VISIBLE && menuAdapter.selectedPosition == tab;
            resetFilterState();
            // The check tab <= menuItems.size() keeps the 1-based index inside both menuItems and
            // tabs.
            if (!open && tab <= menuItems.size()) {
                tabs[tab - 1].setTextColor(0xFFFF0000);
                tabs[tab - 1].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arroe_30_pressed, 0);
                filterMenu.show(tab, menuItems.get(tab - 1));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu, before it leaves the screen.
        if (filterMenu.getVisibility() == View.VISIBLE) {
            resetFilterState();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 广告图片加载回调
     */
    static final class BannerImageCallback
            implements ImageLoader.ImageCallback
    {
        BannerImageCallback(GalleryListActivity activity)
        {
            super();
            outer = activity;
        }

        @Override
        public final void onLoaded(boolean isSuccess, final Bitmap bmp) {
            // 根据图片设置控件高度，并设置控件可见
            if (isSuccess) {
                // Scale factor that fits the bitmap to the full screen width, e.g. a 1080 px screen
                // and a 540 px image give 2.0.
                final float scale = (1.0F * outer.getActivity().getResources().getDisplayMetrics().widthPixels / bmp.getWidth());
                // The aspect ratio is kept: 2.0 × a 300 px image height gives 600 px.
                final float scaledHeight = scale * bmp.getHeight();
                // Layout params and visibility are changed only inside runOnUiThread.
                outer.runOnUiThread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                       // bannerView is the banner made in loadBanner, the only place this callback
                       // is created.
                       ViewGroup.LayoutParams params = outer.bannerView.getLayoutParams();
                       params.height = Math.round(scaledHeight);
                       outer.bannerHeight = params.height;
                       outer.bannerView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        final GalleryListActivity outer;
    }

    /**
     * 选中响应
     */
    static final class FilterItemClickListener
            implements FilterMenu.OnItemClickListener
    {

        FilterItemClickListener(GalleryListActivity activity)
        {
            super();
            outer = activity;
        }

        @Override
        public final void onItemClick(MenuItem vo, int pos)
        {
            switch (outer.loadMode)
            {
            default:
                break;

            // Only load mode 3 reloads on a filter change. The timestamp is stored before the call and
            // passed to it, so lastLoadTime matches this request.
            case 3:
                outer.lastLoadTime = System.currentTimeMillis();
                outer.resetPage();
                GalleryListActivity.loadPage(outer, true, outer.lastLoadTime);
                break;
            }
            // Runs in every load mode, so the menu closes and the tabs return to normal even when
            // nothing reloads.
            outer.resetFilterState();
            // pos is used as 1-based; pos 0 would throw ArrayIndexOutOfBoundsException.
            outer.selectedTitles[pos - 1] = vo.getTitle();
            outer.updateFilterLabels();
            // Rebinds the menu grid after the choice.
            outer.menuAdapter.notifyDataSetChanged();
        }

        final GalleryListActivity outer;
    }

    /**
     * 滚动监听 显隐置顶按钮 加载数据
     */
    static final class ListScrollListener extends RecyclerView.OnScrollListener
    {

        ListScrollListener(GalleryListActivity activity)
        {
            super();
            outer = activity;
            // Two-int buffer reused on every scroll instead of allocating a new array.
            positionBuffer = new int[2];
        }

        @Override
        public final void onScrolled(RecyclerView rv, int dx, int dy)
        {
            super.onScrolled(rv, dx, dy);
            // The buffer receives one last-visible position per span, and the grid has 2 spans.
            visiblePositions = outer.layoutManager.findLastVisibleItemPositions(positionBuffer);
            int itemCnt = outer.layoutManager.getItemCount();
            // show back to top?
            int firstVisiblePos = visiblePositions[1];
            // Back-to-top stays hidden until index 1 of the returned positions reaches the value from
            // getChildCount().
            int visibility = firstVisiblePos < outer.layoutManager.getChildCount() ? View.GONE : View.VISIBLE;
            outer.backTop.setVisibility(visibility);

            // load more
            float scrollPercent = 1.0F * firstVisiblePos / itemCnt;
            // Threshold is 0.4 for 60 items or fewer and 0.75 above that. Only downward scrolls in
            // load mode 3 load more, and only while currentPage is below totalPages.
            if (scrollPercent >= (itemCnt <= 60 ? 0.4F : 0.75F) && dy > 0 && outer.totalPages > outer.currentPage && outer.loadMode == 3)
            {
                // Position 30 of 60 items gives 0.5, which passes the 0.4 threshold, so the next
                // page is requested with a fresh stamp; any reply still pending then becomes
                // stale.
                outer.lastLoadTime = System.currentTimeMillis();
                GalleryListActivity.loadPage(outer, false, outer.lastLoadTime);
            }
        }

        /**
         * Filled by findLastVisibleItemPositions on each scroll.
         */
        int positionBuffer[];
        int visiblePositions[];
        final GalleryListActivity outer;
    }

    /**
     * 图片点击响应
     */
    static final class PicClickListener
            implements PicWaterfallsAdapter.OnPicClickListener
    {


        PicClickListener(GalleryListActivity activity)
        {
            super();
            outer = activity;
        }

        @Override
        public final void onItemClick(ListRecyclerAdapter.ViewHolder holder, PicBean bean, int pos, int detailMode)
        {
            // 上聚
            if (holder.getItemViewType() == 0)
            {
                // The promotion click is tracked only when a link exists and UrlRouter.open returns
                // true.
                if (outer.promoBean != null && !TextUtils.isEmpty(outer.promoBean.getLink()) 
                        && UrlRouter.open(outer, outer.promoBean.getLink()))
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("button_id", "MT/TT");
                    // The event carries the fixed button id "MT/TT".
                    AnalyticsTracker.trackEventWithParams("Image_promotion_click", params);
                }
            } else
            {
                // 拼接选中的id
                StringBuilder selectIdsSB = new StringBuilder();
                // Takes at most one id per top-level menu, because the inner loop stops at the first
                // selected child with a non-empty id. For example, ids 12 and 7 give "12,7,".
                for(Iterator iter = outer.menuItems.iterator();iter.hasNext();)
                {
                    for(Iterator childIter = ((MenuItem)iter.next()).getChildes().iterator(); childIter.hasNext();)
                    {
                        MenuItem child = (MenuItem)childIter.next();
                        if (!child.isSelected() || TextUtils.isEmpty(child.getsId()))
                            continue;
                        selectIdsSB.append((new StringBuilder()).append(child.getsId()).append(",").toString());
                        break;
                    }

                }

                // Drops the trailing comma, so "12,7," becomes "12,7". An empty builder stays empty.
                if (selectIdsSB.length() > 0 && selectIdsSB.toString().contains(","))
                    selectIdsSB.setLength(selectIdsSB.length() - 1);
                Logger.debug(GalleryListActivity.logTag, (new StringBuilder()).append("tags:").append(selectIdsSB.toString()).toString());
                // Only detail mode 3 opens GalleryActivity. Other modes stop after logging.
                if (detailMode == 3)
                {
                    // Pager ids come from tagIds, not from the selected filter ids.
                    String ttIds[] = ImageViewPagerConverter.toTtPagerIds(outer.tagIds);
                    // types holds the joined selected ids, ttArrId the ids built from tagIds, page
                    // and total the current paging state, and arrayId the tapped set.
                    Intent intent = new Intent(outer.getActivity(), GalleryActivity.class);
                    intent.putExtra("types", selectIdsSB.toString());
                    intent.putExtra("ttArrId", ttIds);
                    intent.putExtra("page", outer.currentPage);
                    intent.putExtra("total", outer.totalCount);
                    intent.putExtra("arrayId", bean.getId());

                    // 过渡显示
                    View fromView = holder.getItemView();
                    // The tapped item's visible bounds, relative to the item itself, are the start rectangle passed to
                    // makeScaleUpAnimation for the transition.
                    Rect loc = new Rect();                    
                    fromView.getLocalVisibleRect(loc);
                    android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeScaleUpAnimation(fromView, loc.left, loc.top, loc.width(), loc.height());
                    android.support.v4.app.ActivityCompat.startActivity(outer, intent, options.toBundle());
                }
            }
        }
        final GalleryListActivity outer;
    }
}
