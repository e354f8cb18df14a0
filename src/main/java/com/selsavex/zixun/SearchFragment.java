/*
 * Builds the search landing page as a RecyclerView whose header shows a banner, a clear-history
 * button and a flow of hot-keyword tags, with the search history listed below. Hot keywords are
 * requested in onCreate. On success they are cached in AppPrefs as one comma-joined string; on an
 * empty or failed reply they are restored from that cache. The history list is shared with the
 * host activity through StringListStore. The fragment reads it on setup and in getItems, and a tag
 * or history click moves the keyword to the front and hands the keyword and list back to the
 * activity. The header view and the RecyclerView are built once and reused across view
 * re-creation.
 */
package com.selsavex.zixun;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.activity.SearchActivity;
import com.wefika.flowlayout.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页面
 *
 */
public class SearchFragment extends Fragment implements StringListStore {

    /**
     * Tag used for every debug log line in this fragment.
     */
    private final String logTag = "SearchFragment";
    private SearchHistoryAdapter historyAdapter;
    /**
     * Wraps historyAdapter so the hot-keyword header can sit above the history rows; refreshList
     * notifies this wrapper, not the inner adapter.
     */
    private HeaderFooterAdapter<Object> wrapperAdapter;
    /**
     * Created lazily by whichever call to buildHotKeywordView comes first, the network callback or
     * initRecycler, and reused afterwards.
     */
    private ViewGroup headerView;
    /**
     * Assigned inside buildHotKeywordView. refreshList uses it, so the header has to be built
     * before any refresh, which initRecycler ensures.
     */
    private View clearLayout;
    private RecyclerView recyclerView;
    private List<String> hotKeywords = new ArrayList<>(10);
    /**
     * Maps each hot keyword name to its raw JSON item, which later becomes the tag's view tag. It
     * is never cleared, so a name from an earlier load keeps its last item.
     */
    private Map<String,JSONObject> keywordInfo = new HashMap<>(15);
    private List<String> historyKeywords = new ArrayList<>(5);
    /**
     * Keeps initRecycler to a single run even though the same RecyclerView is returned from
     * onCreateView more than once.
     */
    private boolean initialized = false;
    protected PageTracker appManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = MyApp.getInstance().getAnalyticsAgent();
        // The request starts before any view exists, so its callback may build the header before
        // initRecycler runs.
        loadHotSearch();
    }


    /**
     * Reloads the hot-keyword list from the network and rebuilds the tag flow, falling back to the
     * cached copy when the reply yields no keywords.
     */
    public void loadHotSearch() {
        ApiClient2.ZixunApi.getHotSearch(new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                AppLogger2.debug(logTag,response.content);
                // The list is cleared before parsing, so a failed reply leaves it empty and the
                // cache branch below takes over.
                hotKeywords.clear();
                if(response != null && response.isSuccess() && response.json != null) {
                    JSONArray itemList = response.json.optJSONArray("hotsearch");
                    if (itemList != null) {
                        for (int i = 0; i < itemList.length(); i++) {
                            JSONObject item = itemList.optJSONObject(i);
                            if(item == null) continue;
                            String name = item.optString("name");
                            // Items without a name are skipped, so hotKeywords and keywordInfo
                            // only hold non-empty names.
                            if (!TextUtils.isEmpty(name)) {
                                hotKeywords.add(name);
                                keywordInfo.put(name, item);
                            }
                        }
                    }
                    AppLogger2.debug(logTag,JSON.toJSONString(hotKeywords));
                }

                if(hotKeywords.isEmpty()) {
                    //load from cache
                    String hotkey = AppPrefs.getKeyHotSearch();
                    if (!TextUtils.isEmpty(hotkey)) {
                        // The cache is split on commas. For example, "news,sports" becomes two
                        // keywords, but a name that itself held a comma comes back as two. Cached
                        // keywords have no keywordInfo entry unless an earlier load added one.
                        String[] items = hotkey.split(",");
                        hotKeywords.addAll(Arrays.asList(items));
                    }
                }else {
                    //save cache
                    AppPrefs.setKeyHotSearch(TextUtils.join(",",hotKeywords));
                }
                buildHotKeywordView(hotKeywords);
            }
        });
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is inflated only once. Later calls detach it from its old parent first,
        // because a view can have only one parent.
        if (recyclerView == null){
            recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_search, null, false);
        }else {
            if(recyclerView.getParent() != null)
                ((ViewGroup)recyclerView.getParent()).removeView(recyclerView);
        }
        return recyclerView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!initialized){
            // Runs once per fragment instance, even when the view is re-created and handed out
            // again.
            initRecycler();
            initialized = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the history rows on every resume, so changes made while the fragment was
        // hidden show up.
        refreshList(historyKeywords);
    }

    /**
     * Wires the adapters, attaches the header and loads the initial history from the host activity
     * before the first refresh.
     */
    private void initRecycler(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 隐藏软键盘
                        SoftInputUtils.hideSoftInput(getActivity());
                        break;
                }
            }
        });
        historyAdapter = new SearchHistoryAdapter(getActivity(), null);
        wrapperAdapter = new HeaderFooterAdapter<>(historyAdapter);
        headerView = buildHotKeywordView(hotKeywords);
        wrapperAdapter.addHeader(headerView);
        recyclerView.setAdapter(wrapperAdapter);
        historyAdapter.setClickListener(new SearchHistoryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(String keyword, int index) {
                // A history click only reorders the list and pushes it to the activity; the list
                // on screen changes on the next refreshList call.
                pushHistory(historyKeywords, keyword);
            }
        });

        if(getActivity() instanceof SearchActivity){
            List<String> list = ((SearchActivity) getActivity()).getItems();
            historyKeywords.clear();
            historyKeywords.addAll(list);
        }

        // Copies the activity's stored list over historyKeywords again when the host implements
        // StringListStore, after the SearchActivity copy above.
        getItems();
        refreshList(historyKeywords);
    }


    /**
     * Left empty, since single keywords reach the activity through pushHistory instead.
     */
    @Override
    public void addItem(String item) {
    }

    @Override
    public void setItems(List<String> items) {
        // Null or empty input is ignored, so this method cannot clear the history; the clear
        // button clears historyKeywords directly.
        if(items != null && !items.isEmpty()) {
            historyKeywords.clear();
            historyKeywords.addAll(items);
        }
    }

    /**
     * Copies the host's list into historyKeywords when the host is a StringListStore and returns
     * the same historyKeywords instance rather than a copy.
     */
    @Override
    public List<String> getItems() {
        if(getActivity() instanceof StringListStore){
            StringListStore store = (StringListStore) getActivity();
            List<String> list = store.getItems();
            historyKeywords.clear();
            historyKeywords.addAll(list);
        }
        return historyKeywords;
    }

    /**
     * Moves the keyword to index 0, removing its first earlier occurrence. For example, pushing
     * "b" onto ["a","b","c"] gives ["b","a","c"]. The keyword is then passed to the host's
     * addItem, and the reordered list to its setItems.
     */
    public void pushHistory(List<String> items, String keyword){
        //保持最新的在数据前面
        if(items.contains(keyword)){
            items.remove(keyword);
        }
        items.add(0,keyword);
        if(getActivity() instanceof StringListStore){
            StringListStore store = (StringListStore) getActivity();
            store.addItem(keyword);
            store.setItems(items);
        }
    }

    /**
     * The clear button is shown only when the list has entries. The whole wrapper is notified so
     * header and rows stay in step.
     */
    public void refreshList(List<String> list) {
        historyAdapter.setItems(list, true);
        clearLayout.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        wrapperAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener tagClickListener = view -> onTagClick(view);

    /**
     * A tag records a history search when it has no JSON info, when its search flag is "1", or
     * when its url is empty. Otherwise the tag's url is opened through UrlRouter2 and no history
     * entry is added.
     */
    private void onTagClick(View view) {
        TextView tagText = (TextView) view;
        String keyword = tagText.getText().toString();
        JSONObject tagInfo = (JSONObject) tagText.getTag();
        if (tagInfo == null || TextUtils.equals(tagInfo.optString("search"),"1")
                || TextUtils.isEmpty(tagInfo.optString("url"))) {
            pushHistory(historyKeywords, keyword);
        } else {
            String url = tagInfo.optString("url");
            UrlRouter2.open(getContext(),url);
        }
    }

    /**
     * 热门搜索关键字
     */
    private ViewGroup buildHotKeywordView(final List<String> hotkws) {
        // Inflated without a parent; the HeaderFooterAdapter places it inside the list later.
        if (headerView == null) {
            headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.item_heate_search, null, false);
        }
        //设置 banner 点击
        headerView.findViewById(R.id.iv_banner).setOnClickListener(view -> onBannerClick(view));

        //清空历史搜索
        clearLayout = headerView.findViewById(R.id.ly_clean);
        // The clear action empties the shared list, refreshes the screen and writes the empty list
        // straight to the host store.
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, SearchFragment.class);
                //清空所有历史记录
                historyKeywords.clear();
                refreshList(historyKeywords);
                if(getActivity() instanceof StringListStore){
                    StringListStore store = (StringListStore) getActivity();
                    store.setItems(historyKeywords);
                }
                MethodInfo.onClickEventEnd();
            }
        });

        //构建热门搜索关键字
        FlowLayout keywordsLayout = (FlowLayout) headerView.findViewById(R.id.fl_layout);
        // Old tags are removed first, so repeat calls from the network callback and from
        // initRecycler do not duplicate keywords.
        if (keywordsLayout.getChildCount() > 0) {
            keywordsLayout.removeAllViews();
        }
        // getResources needs an attached fragment; when not attached no tags are added, and the
        // check below hides the section.
        if (isAdded()) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The dp values become pixels through the display density. At density 2.0, 9 dp gives
            // 18 px of vertical padding, 15 dp gives 30 px each side, 10 dp gives a 20 px margin
            // and 6 dp gives a 12 px spacer.
            final int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, metrics);
            final int lrPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
            final int bottomPadding = topPadding;
            final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
            final int childLR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
            if (hotkws != null) {
                headerView.findViewById(R.id.tv_string).setVisibility(View.VISIBLE);
                keywordsLayout.setVisibility(View.VISIBLE);
                for (String kw : hotkws) {
                    TextView keywordTag = new TextView(getActivity());
                    keywordTag.setText(kw);
                    keywordTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    keywordTag.setSingleLine();
                    keywordTag.setPadding(lrPadding,topPadding,lrPadding,bottomPadding);
                    keywordTag.setMaxLines(1);
                    keywordTag.setGravity(Gravity.CENTER);
                    keywordTag.setBackgroundResource(R.drawable.shape_seache_string);
                    keywordTag.setTextColor(Color.parseColor("#333333"));
                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, margin, margin, 0);
                    keywordTag.setLayoutParams(layoutParams);
                    keywordTag.setOnClickListener(tagClickListener);
                    // The view tag holds the keyword's JSON item, or null when it came only from
                    // the cache; onTagClick relies on this.
                    keywordTag.setTag(keywordInfo.get(kw));
                    keywordsLayout.addView(keywordTag);
                    // A 1 px high spacer, childLR wide, follows each tag, so the layout holds two
                    // children per keyword.
                    View childView = new View(getActivity());
                    childView.setLayoutParams(new FlowLayout.LayoutParams(childLR, 1));
                    keywordsLayout.addView(childView);
                }
                keywordsLayout.requestLayout();
            } else {
                headerView.findViewById(R.id.tv_string).setVisibility(View.GONE);
                keywordsLayout.setVisibility(View.GONE);
            }
        }

        // The final visibility depends only on the child count and overrides the branches above.
        // With no keywords, or when isAdded() is false, the title and the layout are hidden.
        headerView.findViewById(R.id.tv_string).setVisibility(keywordsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        keywordsLayout.setVisibility(keywordsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        return headerView;

    }

    /**
     * Records a banner analytics event, opens the fixed banner route decoded as UTF-8, then hides
     * the keyboard.
     */
    private void onBannerClick(View view) {
        try {
            appManager.trackEvent("search_banner_click");
            UrlRouter2.open(getContext(), URLDecoder.decode("zxtt://open/webview?params={\"url\":\"http://news.m.portal.example/zx/page/ysbj/shanghai/\",\"is_steep\":1}", "UTF-8"));
            SoftInputUtils.hideSoftInput(getActivity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The override neither calls super nor keeps the bundle, so the Fragment base class never
     * stores arguments passed here.
     */
    @Override
    public void setArguments(Bundle outState) {
    }

}
