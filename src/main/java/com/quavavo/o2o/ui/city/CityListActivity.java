/*
 * Shows a city picker with a hot-city header above cities sorted by group name, a side letter bar
 * for jumping between groups, and a search panel that filters the loaded list by name or pinyin.
 * City data is read from the local ORM table when a stored expiry time is still ahead and a static
 * flag shows that a parse has already finished in this process. Otherwise it is fetched over the
 * network, or taken from the last cached response when the device is offline. Each completed parse
 * rewrites the table, fills the adapter and side bar, and moves the expiry one day ahead. Picking
 * a city saves it through CityUtil and returns its name, tag and code as the activity result.
 */
package com.quavavo.o2o.ui.city;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.location.CityUtil;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.quavavo.o2o.widget.ClearEditText;
import com.quavavo.o2o.widget.QuickSideBarView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import info.breezes.orm.OrmSQLiteHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListActivity extends HeadActivity implements CityListAdapter.OnItemClickListener, QuickSideBarView.OnSideBarListener {
    /**
     * True from onCreate until onDestroy, so code outside the activity can tell whether the picker
     * is open.
     */
    public static boolean isCityListOpened = false;
    private RecyclerView mRecyclerView;

    private View mCityListLayout;
    private View mSearchLayout;
    private View mEmptyLayout;

    private CityListAdapter mAdapter;

    public CityListHelper mCityListHelper;
    private OrmSQLiteHelper mOrmHelper;
    private QuickSideBarView mQuickSideBarView;
    /**
     * Maps each group name to the adapter position of its first city. Positions start at 1 because
     * position 0 holds the hot header. Entries are only ever added, so a group keeps the first
     * position recorded for it.
     */
    private HashMap<String, Integer> letters = new HashMap<>();
    private TextView mTipsView;
    private Handler mHandler = new Handler();
    /**
     * Static, so it outlives one activity instance within the process. It is set only after a
     * parse completes and lets initData reuse the database on a later opening.
     */
    private static boolean isReqSite = false;
    /**
     * Hides the letter tip. onLetterTouching posts it 1000 ms after a touch ends and removes it
     * when a new touch begins.
     */
    private Runnable mTipsRunner = new Runnable() {
        @Override
        public void run() {
            mTipsView.setVisibility(View.INVISIBLE);
        }
    };
    private PinyinComparator pinyinComparator;

    /**
     * initView must run before initData, because initData uses mAdapter and mEmptyLayout. The
     * helpers, the comparator and the ORM helper are created first for the same reason.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        isCityListOpened = true;
        initBar();
        titleBar.setText("城市选择");
        titleBar.setTextColor(Color.parseColor("#FF333333"));
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.header_layout).setBackgroundColor(Color.WHITE);
        mCityListHelper = new CityListHelper(this);
        pinyinComparator = new PinyinComparator();
        mOrmHelper = QuavavoDBHelper.getInstance();
        initView();
        initSearchView();
        initData();
    }


    private void initView() {
        mCityListLayout = findViewById(R.id.city_list_layout);
        mSearchLayout = findViewById(R.id.search_layout);
        mEmptyLayout = findViewById(R.id.empty_layout);
        // Tapping the empty view after a failed load runs the whole load again.
        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        DividerDecoration divider = new DividerDecoration(this);
        divider.setPadding(DipUtil.dipToPixels(this, 13), 0, 0, 0);

        mRecyclerView.addItemDecoration(divider);
        // Highlights on the side bar the group of the first fully visible row, keeping the bar in
        // step with manual scrolling.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mItemCount = 0;
            int mFirstCompletely = 0;
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    mItemCount = mLayoutManager.getItemCount();
                    mFirstCompletely = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    CityListAdapter adapter = (CityListAdapter) recyclerView.getAdapter();
                    mQuickSideBarView.setCurrPost(adapter.getGroupName(mFirstCompletely));
                }
            }
        });

        mAdapter = new CityListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Sticky group headers are drawn from the same adapter that supplies the rows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);

        mQuickSideBarView = (QuickSideBarView) findViewById(R.id.side_bar);
        mQuickSideBarView.setOnQuickSideBarListener(this);

        mTipsView = (TextView) findViewById(R.id.side_tips);
    }

    private void initData() {
        mEmptyLayout.setVisibility(View.GONE);
        // Cached hot cities are shown at once and are replaced later only if parseResponse
        // receives a new list.
        mAdapter.setHotCityList(getLastHotCityData());
        Calendar ca = Calendar.getInstance();
        String cityTimeString = dataManager.readTempData("cityImesTamp");
        // When no time is stored, the all-zero string parses to 0, which is earlier than the
        // current time, so the network branch is taken.
        if (cityTimeString.equals("")){
            cityTimeString = "00000000000";
        }

        // The database rows are reused only when isReqSite is set and the stored time is later than
        // now. An empty table falls back to a network request.
        if (ca.getTimeInMillis() < Long.parseLong(cityTimeString) && isReqSite) {
            List<CityInfo> tempList = mOrmHelper.query(CityInfo.class).toList();
            if (tempList != null && !tempList.isEmpty()) {
                parseCityData(tempList);
            }else {
                requestData();
            }
        } else {
            requestData();
        }
    }

    /**
     * When offline, the last raw response cached under "cityList" is parsed instead, and with no
     * cache the empty view is shown. When online, a successful non-empty response is cached under
     * that key before parsing so that the offline branch can reuse it.
     */
    private void requestData() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            String cityList = dataManager.readTempData("cityList");
            if (!TextUtils.isEmpty(cityList)) {
                parseResponse(cityList);
            } else {
                Toaster.show("亲~~没找到您的网络啦");
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            QPIManager.asyncHTTPRequest(this, "http://h5.m.homedeco.example/city/get_all_city", "", new ApiResultListener() {
                @Override
                public void onResult(QOpenResult result) {
                    if (result.success() && !TextUtils.isEmpty(result.rawResponse)) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("cityList", result.rawResponse);
                        dataManager.saveTempData(param);
                        parseResponse(result.rawResponse);
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, true);
        }
    }

    /**
     * Expects an object with "hot" and "list" arrays. A missing array, or a getCityList result of
     * null, ends in the catch below, which shows the empty view for a retry. An empty hot array
     * keeps the hot list already shown.
     */
    public void parseResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONArray hotJSON = object.getJSONArray("hot");
            JSONArray listJSON = object.getJSONArray("list");

            List<CityInfo> hotList = getCityList(hotJSON);
            List<CityInfo> cityList = getCityList(listJSON);

            if (!hotList.isEmpty()) {
                // A hot list of fewer than 6 cities, for example 4, is replaced by the previously
                // saved list. A list of 6 or more is saved as JSON under SAVED_HOT_CITY for later
                // openings.
                if (hotList.size() < 6){
                    hotList = getLastHotCityData();
                }else {
                    String jsonString = JSON.toJSONString(hotList);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("SAVED_HOT_CITY", jsonString);
                    dataManager.saveTempData(param);
                }
                mAdapter.setHotCityList(hotList);
            }
            parseCityData(cityList);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The table is cleared and refilled with exactly this list, even when the list was just read
     * from that table.
     */
    private void parseCityData(List<CityInfo> cityList) {
        mOrmHelper.clear(CityInfo.class);
        mOrmHelper.insertAll(cityList.toArray(new CityInfo[cityList.size()]));
        mCityListHelper.parseData(cityList, new CityListHelper.OnParsedListener() {
            @Override
            public void onParsed(List<CityInfo> list) {
                // The sorted list follows a single hot header item, so the city at index k of the
                // list sits at adapter position k+1. The loop below records that position for the
                // first city of each group.
                Collections.sort(list, pinyinComparator);
                LinkedList<CityInfo> cities = new LinkedList<>();
                cities.add(new CityInfo(true, "热门"));
                cities.addAll(list);
                mAdapter.addAll(cities);
                ArrayList<String> alphabet=new ArrayList<>();
                alphabet.add("热门");
                // Example: sorted groups A, A, B give A→1 and B→3, and the side bar gets 热门, A, B.
                int i=1;
                for (CityInfo city: list){
                    if (!letters.containsKey(city.getGroupName())){
                        letters.put(city.getGroupName(),i);
                        alphabet.add(city.getGroupName());
                    }
                    i++;
                }
                mQuickSideBarView.setLetters(alphabet);

                // The expiry is set to now plus one day, and with isReqSite set this lets initData
                // use the database until that time.
                HashMap<String, String> expiryData = new HashMap<>();
                Calendar ca = Calendar.getInstance();
                ca.add(Calendar.DATE, 1);
                expiryData.put("cityImesTamp", ""+ca.getTimeInMillis());
                dataManager.saveTempData(expiryData);
                isReqSite = true;
            }
        });
    }

    /**
     * Each element must be an object with area_name and areaflag strings. Both values are trimmed,
     * and the display name copies the area name. Any bad element makes the method return null
     * rather than a partial list.
     */
    private List<CityInfo> getCityList(JSONArray jsonArray) {
        List<CityInfo> list;
        try {
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                CityInfo bean = new CityInfo();
                bean.setAreaname(obj.getString("area_name").trim());
                bean.setTag(obj.getString("areaflag").trim());
                bean.setName(bean.getAreaname());
                list.add(bean);
            }
        } catch (Throwable e) {
            list = null;
        }

        return list;
    }

    /**
     * 热门 scrolls to the top. Other letters scroll to the first position stored in letters. A
     * letter with no entry only updates the tip text.
     */
    @Override
    public void onLetterChanged(String letter, int position) {
        mTipsView.setText(letter);
        if ("热门".equals(letter)) {
            mRecyclerView.scrollToPosition(0);
        } else if (letters.containsKey(letter)){
            mRecyclerView.scrollToPosition(letters.get(letter));

        }
    }

    /**
     * Every new touch cancels any pending hide, so the tip stays visible while the finger moves.
     * On release, the tip hides 1000 ms later.
     */
    @Override
    public void onLetterTouching(boolean touching) {
        if (touching) {
            mHandler.removeCallbacks(mTipsRunner);
            mTipsView.setVisibility(View.VISIBLE);

            HashMap<String, String> info = new HashMap<>();
            info.put("button_id", "city_index_click");
            Tracker.trackUserAction("city_index_click", info);
        } else {
            mHandler.postDelayed(mTipsRunner, 1000);
        }
    }

    /**
     * A null city only hides the keyboard, and the activity stays open. Otherwise the city is
     * saved and its name, tag and code (an int sent as a string) are returned before the activity
     * finishes.
     */
    @Override
    public void onItemClick(CityInfo city) {
        KeyboardUtil.hideKeyboard(this);
        if (city != null) {
            final int cityCode = CityUtil.saveCity(CityListActivity.this, dataManager, city);
            //返回
            Intent intent = new Intent();
            Tracker.trackUserAction("city_changed_by_change_city_page");
            intent.putExtra("CITYNAME", city.getAreaname());
            intent.putExtra("TAG", city.getTag());
            intent.putExtra("CITYCODE", "" + cityCode);

            setResult(RESULT_OK, intent);
            CityListActivity.this.finish();
        }
    }

    /**
     * The saved JSON array is parsed with fastjson into CityInfo objects. Null is returned when
     * nothing is saved.
     */
    public List<CityInfo> getLastHotCityData() {
        String readTempData = dataManager.readTempData("SAVED_HOT_CITY");
        if (!TextUtils.isEmpty(readTempData)){
            return JSON.parseArray(readTempData, CityInfo.class);
        }
        return null;
    }

    /**
     * While the search panel is open, back returns to the list instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (isSearchView) {
            KeyboardUtil.hideKeyboard(this);
            isSearchView = false;
            mCityListLayout.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        isCityListOpened = false;
        super.onDestroy();
    }

    /**
     * Groups named "@" sort first and "#" last; the rest sort ascending by group name. Equal
     * group names compare as 0.
     */
    public class PinyinComparator implements Comparator<CityInfo> {
        @Override
        public int compare(CityInfo o1, CityInfo o2) {

            int fag = 0;
            if (o1.getGroupName().equals(o2.getGroupName())) {
                return 0;
            }
            if (o1.getGroupName().equals("@") || o2.getGroupName().equals("#")) {
                fag = -1;

            } else if (o1.getGroupName().equals("#") || o2.getGroupName().equals("@")) {
                fag = 1;

            } else {
                // The reversed comparison is turned into -1 or 1, and it never gives 0 because
                // equal names returned earlier. Example: "A" against "B" makes "B".compareTo("A")
                // positive, so the result is -1 and "A" sorts first.
                fag = o2.getGroupName().compareTo(o1.getGroupName());
                if (fag <= 0) {
                    fag = 1;
                } else {
                    fag = -1;
                }
            }
            return fag;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // Search View
    /////////////////////////////////////////////////////////////////////////

    private View mSearchEmpty;
    private ClearEditText mSearchKeyword;
    private RecyclerView mSearchResultView;
    private CityListAdapter mSearchResultAdapter;

    private boolean isSearchView = false;

    /**
     * Tapping the search bar swaps in the search panel, clears the keyword and earlier results,
     * and opens the keyboard. Each text change runs doSearch. Enter only drops focus and hides the
     * keyboard, leaving the results shown.
     */
    private void initSearchView() {
        mSearchEmpty = findViewById(R.id.search_empty);
        mSearchKeyword = (ClearEditText) findViewById(R.id.search_keyword);

        findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> info = new HashMap<>();
                info.put("button_id", "city_search_input");
                Tracker.trackUserAction("city_search_input", info);
                mCityListLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
                mSearchKeyword.requestFocus();
                mSearchKeyword.setText("");
                KeyboardUtil.showKeyboard(CityListActivity.this, mSearchKeyword);
                isSearchView = true;
                // result is the list last passed to the search adapter, so both are emptied
                // together.
                result.clear();
                mSearchResultAdapter.clear();
            }
        });

        mSearchResultView = (RecyclerView) findViewById(R.id.search_result);
        mSearchResultView.setLayoutManager(new LinearLayoutManager(this));
        mSearchResultView.addItemDecoration(new DividerDecoration(this));

        mSearchResultAdapter = new CityListAdapter(this);
        mSearchResultAdapter.setOnItemClickListener(this);
        mSearchResultView.setAdapter(mSearchResultAdapter);

        mSearchKeyword.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String key) {
                doSearch(key);
            }
        });

        mSearchKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mSearchKeyword.clearFocus();
                    KeyboardUtil.hideKeyboard(CityListActivity.this);
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Reused for every search and passed to the search adapter by setData.
     */
    List<CityInfo> result = new ArrayList<>();

    /**
     * An empty key hides the no-result hint and leaves the results view as it is. Otherwise a city
     * matches when its area name contains the key as typed, or its pinyin contains the key
     * regardless of case. For example, "jing" matches pinyin "beijing" because "BEIJING" contains
     * "JING". Cities without a name or pinyin are skipped.
     */
    private void doSearch(String key) {
        if(TextUtils.isEmpty(key)){
            mSearchEmpty.setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.VISIBLE);
        }else{
            List<CityInfo> temp = mAdapter.getCityList();
            if (temp != null && !temp.isEmpty()) {
                result.clear();
                for (CityInfo city : temp) {
                    if (city == null || TextUtils.isEmpty(city.getAreaname()) || TextUtils.isEmpty(city.getPinyin())) {
                        continue;
                    }

                    if (city.getAreaname().contains(key) || city.getPinyin().toUpperCase().contains(key.toUpperCase())) {
                        result.add(city);
                    }
                }

                if (result.isEmpty()) {
                    mSearchEmpty.setVisibility(View.VISIBLE);
                    mSearchResultView.setVisibility(View.GONE);
                } else {
                    mSearchEmpty.setVisibility(View.GONE);
                    mSearchResultView.setVisibility(View.VISIBLE);
                    mSearchResultAdapter.setData(result);
                }
            } else {
                // No cities are loaded yet, so every non-empty key shows the no-result hint.
                mSearchEmpty.setVisibility(View.VISIBLE);
                mSearchResultView.setVisibility(View.GONE);
            }
        }
    }
}
