package com.quavavo.o2o.ui.imgs;

import android.app.Activity;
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
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.ui.imgs.adapter.PicWaterfallsAdapter;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.MenuUtil;
import com.quavavo.o2o.ui.imgs.vo.PicBean;
import com.selsavex.image.ImageLoader;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The work-site (工装) picture library (action gallery_list, from the library's links): picture sets
 * filtered by type, cost and size ("tag.menu.type" preselects one), paged as the list scrolls; a set
 * opens in {@link GalleryActivity}.
 */
public class GalleryListActivity extends HeadActivity implements View.OnClickListener {

    static final String logTag = GalleryListActivity.class.getSimpleName();

    int loadMode;
    long lastLoadTime;
    int currentPage;
    int totalPages;
    int totalCount;
    final List<PicBean> tagIds = new ArrayList<>();
    List<MenuItem> menuItems;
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
        menuItems = MenuUtil.getGZTMenu(getIntent().getStringExtra("tag.menu.type"));
        selectedTitles = new String[menuItems.size()];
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
        filterMenu.setOnItemClickListener(new GalleryListActivity$2(this));

        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        imageAdapter = new PicWaterfallsAdapter(this);
        imageAdapter.setImageMode(3);
        imageAdapter.setOnItemClickListener(new GalleryListActivity$4(this));
        loadBanner();
        list.setAdapter(imageAdapter);
        list.addOnScrollListener(new GalleryListActivity$3(this));
        backTop = findViewById(R.id.btn_to_top);
        backTop.setVisibility(View.GONE);
        backTop.setOnClickListener(this);

        updateFilterLabels();
        lastLoadTime = System.currentTimeMillis();
        loadPage(this, true, lastLoadTime);
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    /** The cached header ad of the library (OtherBlock 1478), shown when it has a picture and a link. */
    private void loadBanner() {
        String json = AppCache.getInstance().getValue(AppCache.getInstance().getCityTag() + "-OtherBlock-1478");
        try {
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
        banner.setVisibility(View.GONE);
        bannerView = banner;
        imageAdapter.setHeaderView(banner);
        ImageLoader.display(this, promoBean.getImg(), banner, R.drawable.ic_default, R.drawable.ic_default, new GalleryListActivity$1(this));
    }

    void resetPage() {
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
        for (int i = 0; i < tabs.length && i < menuItems.size(); i++) {
            MenuItem menu = menuItems.get(i);
            String title = selectedTitles[i];
            if (TextUtils.isEmpty(title)) {
                for (MenuItem child : menu.getChildes()) {
                    if (child.isSelected() && !TextUtils.isEmpty(child.getsId())) {
                        title = child.getTitle();
                    }
                }
            }
            tabs[i].setText(TextUtils.isEmpty(title) || "不限".equals(title) ? menu.getTitle() : title);
        }
    }

    /** The chosen ids of every menu, comma-separated. */
    private String selectedTags() {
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
            tags.setLength(tags.length() - 1);
        }
        return tags.toString();
    }

    /** Asks for the next page of sets (the first when refreshing); a reply to an older ask is dropped. */
    static void loadPage(final GalleryListActivity outer, final boolean refresh, final long time) {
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
        params.put("num", 20);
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
            if (time != outer.lastLoadTime) {
                return;
            }
            List<PicBean> sets = null;
            try {
                if (result.success() && !TextUtils.isEmpty(result.result)) {
                    JSONObject page = JSON.parseObject(result.result);
                    outer.totalCount = page.getIntValue("total");
                    outer.totalPages = (outer.totalCount + 19) / 20;
                    sets = JSON.parseArray(page.getString("datas"), PicBean.class);
                }
            } catch (Exception e) {
                Logger.errorWithCause(logTag, e.getMessage(), e);
            }
            if (sets == null || sets.isEmpty()) {
                outer.currentPage--;
                if (refresh) {
                    outer.tagIds.clear();
                    outer.imageAdapter.clearItems();
                }
            } else if (refresh) {
                outer.tagIds.clear();
                outer.tagIds.addAll(sets);
                outer.imageAdapter.replaceItems(sets);
            } else {
                outer.tagIds.addAll(sets);
                outer.imageAdapter.appendItems(sets);
            }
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
            lastLoadTime = System.currentTimeMillis();
            loadPage(this, true, lastLoadTime);
        } else {
            int tab = id == R.id.item_menu_1 ? 1 : id == R.id.item_menu_2 ? 2 : 3;
            boolean open = filterMenu.getVisibility() == View.VISIBLE && menuAdapter.selectedPosition == tab;
            resetFilterState();
            if (!open && tab <= menuItems.size()) {
                tabs[tab - 1].setTextColor(0xFFFF0000);
                tabs[tab - 1].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arroe_30_pressed, 0);
                filterMenu.show(tab, menuItems.get(tab - 1));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (filterMenu.getVisibility() == View.VISIBLE) {
            resetFilterState();
            return;
        }
        super.onBackPressed();
    }
}
