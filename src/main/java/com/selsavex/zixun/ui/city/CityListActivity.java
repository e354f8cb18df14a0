/*
 * Shows a city chooser with an alphabetic list, a quick letter side bar and a separate search
 * mode. initGestureDetector builds both RecyclerViews, their adapters and the helpers. initData
 * then creates the presenter, fills the list from the database or the presenter, and asks for
 * location permission. Every city list goes through saveCities, which stores it, sorts it through
 * CitySorter's callback and fills the adapter, the side bar letters and the letter-to-position map
 * used for jumps. A chosen city is saved and broadcast, or only broadcast, depending on keyType,
 * and the activity then finishes.
 */
package com.selsavex.zixun.ui.city;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CityChangedEvent;
import com.selsavex.zixun.CitySelectEvent;
import com.selsavex.zixun.CityHelper;
import com.selsavex.zixun.CityListAdapter;
import com.selsavex.zixun.CityListContract;
import com.selsavex.zixun.CityListModel;
import com.selsavex.zixun.CityListPresenter;
import com.selsavex.zixun.CitySorter;
import com.selsavex.zixun.DatabaseHelper;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.PermissionHelper;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SectionDecoration;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.city.CityListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.recycler.DefaultItemDecoration;
import com.quavavo.o2o.widget.ClearEditText;
import com.quavavo.o2o.widget.QuickSideBarView;

import info.breezes.orm.OrmSQLiteHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the presenter's view, the listener of both adapters and the side bar listener, so all
 * of these callbacks arrive on this one instance.
 */
public class CityListActivity extends BaseActivity<CityListPresenter> implements CityListContract.CityListView,
        CityListAdapter.CitySelectListener, QuickSideBarView.OnSideBarListener {
    /**
     * Set to true once initGestureDetector has run; nothing in this class sets it back to false.
     */
    public static boolean initialized = false;
    /**
     * Static, so it outlives single activity instances within the process; it turns true after the
     * first completed sort, and while it is false loadCitiesFromStorage always asks the presenter.
     */
    private static boolean cityListLoaded = false;

    @BindView(R.id.city_list_layout)
    View mCityListLayout;
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.side_bar)
    QuickSideBarView mQuickSideBarView;
    @BindView(R.id.side_tips)
    TextView mTipsView;
    @BindView(R.id.empty_layout)
    View mEmptyLayout;

    @BindView(R.id.search_layout)
    View mSearchLayout;
    @BindView(R.id.search_empty)
    View mSearchEmpty;
    @BindView(R.id.search_result)
    RecyclerView mSearchResultView;
    @BindView(R.id.search_keyword)
    ClearEditText mSearchKeyword;

    @BindView(R.id.search_view)
    TextView mSearch;

    /**
     * Read from the intent in initData. 0 saves the city as current and posts CityChangedEvent;
     * any other value only posts CitySelectEvent.
     */
    private int keyType = 0;
    /**
     * True from searchClick until the next back press, which uses it to leave search instead of
     * closing the activity.
     */
    private boolean inSearchMode = false;
    /**
     * Maps each group name to the adapter position of its first city; filled in saveCities and
     * read in onLetterChanged.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    private CityListAdapter adapter;
    /**
     * Used only to delay hiding the side bar tip; onDestroy clears and nulls it.
     */
    private Handler handler = new Handler();

    private CityListAdapter searchAdapter;
    private GroupNameComparator pinyinComparator;
    public CitySorter cityLoader;
    private OrmSQLiteHelper dbHelper;
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            // The null check makes the task do nothing once the bound view field has been cleared.
            if (mTipsView != null) {
                mTipsView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * One list reused across searches: it is cleared before each filter pass and then handed to
     * searchAdapter.
     */
    private List<CityInfo> searchResults = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, CityListActivity.class);
    }

    /**
     * Maps true to 1 and false to 0 under the "keyType" extra, which initData reads back.
     */
    public static Intent createIntentWithKeyType(Context context, boolean keyType) {
        Intent intent = createIntent(context);
        intent.putExtra("keyType", keyType ? 1 : 0);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zixun_activity_city_list;
    }

    /**
     * Tapping the empty layout reruns initData, which builds a new presenter and loads the cities
     * again.
     */
    @OnClick(R.id.empty_layout)
    void reset() {
        initData();
    }

    /**
     * Switches to the search layout and clears the text, the results and the search adapter, so
     * matches from an earlier search don't show.
     */
    @OnClick(R.id.search_view)
    void searchClick() {
        mCityListLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchKeyword.requestFocus();
        mSearchKeyword.setText("");
        SoftInputUtils.showSoftInputDelayed(CityListActivity.this, mSearchKeyword);
        inSearchMode = true;
        searchResults.clear();
        searchAdapter.clearCities();
    }

    /**
     * Must run before initData, because initData and the load path use adapter, dbHelper,
     * cityLoader and pinyinComparator, which are all created here.
     */
    @Override
    public void initGestureDetector() {
        initialized = true;
        hideLogo();
        setTitleText(getString(com.selsavex.zixun.R.string.city_select));
        mSearch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_city_click, 0, 0, 0);
        mSearchKeyword.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_city, 0, 0, 0);
        setTitleBarColor(com.selsavex.zixun.R.color.color_white);
        setNavIcon(ResourceUtils.getDrawable(this, com.selsavex.zixun.R.drawable.ic_back_nav));
        setTitleTextColor(com.selsavex.zixun.R.color.color_333333);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CityListActivity.class);
                onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        cityLoader = new CitySorter(this);
        pinyinComparator = new GroupNameComparator();
        dbHelper = DatabaseHelper.getOrmHelper();
        setupMainList();
        setupSearchList();
    }

    private void setupMainList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ResourceUtils.getColor(getContext2(), R.color.color_white),
                ResourceUtils.getColor(getContext2(), R.color.color_divider),
                getResources().getDimensionPixelSize(R.dimen.divider)));
        // Keeps the side bar highlight on the section of the first fully visible row while the
        // list scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int itemCount = 0;
            int firstVisible = 0;
            // Taken when the listener is created, which happens after setLayoutManager above, so
            // it is the same manager the list uses.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                itemCount = layoutManager.getItemCount();
                firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                CityListAdapter adapter = (CityListAdapter) recyclerView.getAdapter();
                mQuickSideBarView.setCurrPost(adapter.getSectionName(firstVisible));
            }
        });
        adapter = new CityListAdapter(this);
        adapter.setCityListener(this);
        mRecyclerView.setAdapter(adapter);
        SectionDecoration decoration = new SectionDecoration(adapter);
        mRecyclerView.addItemDecoration(decoration);
        // Looks up the side bar and tip view again by the same ids the bindings use, then
        // registers this activity for letter events.
        mQuickSideBarView = (QuickSideBarView) findViewById(R.id.side_bar);
        mQuickSideBarView.setOnQuickSideBarListener(this);
        mTipsView = (TextView) findViewById(R.id.side_tips);
    }

    private void setupSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSearchResultView.setLayoutManager(layoutManager);
        mSearchResultView.addItemDecoration(new DefaultItemDecoration(ResourceUtils.getColor(getContext2(), R.color.color_white),
                ResourceUtils.getColor(getContext2(), R.color.color_divider),
                getResources().getDimensionPixelSize(R.dimen.divider)));
        searchAdapter = new CityListAdapter(this);
        searchAdapter.setCityListener(this);
        mSearchResultView.setAdapter(searchAdapter);
        // Every text change reruns the filter, so results stay current without a submit step.
        mSearchKeyword.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String keywords) {
                filterCities(keywords);
            }
        });
        mSearchKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and consumes the key; the results are already
                // current from the text listener.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mSearchKeyword.clearFocus();
                    SoftInputUtils.hideSoftInput(CityListActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Falls back to 0, the save-and-broadcast behaviour, when the extra is absent.
        keyType = getIntent().getIntExtra("keyType", 0);
        presenter = new CityListPresenter(CityListModel.getInstance(), this);
        loadCitiesFromStorage();
        requestLocationPermission();
    }

    /**
     * The settings dialog is shown only from onShowSettings, using the Intent passed there. The other
     * outcomes do nothing. setCancelable(false) leaves the two buttons as the only way to close
     * it.
     */
    private void requestLocationPermission() {
        PermissionHelper.requestPermission(CityListActivity.this, "android.permission.ACCESS_FINE_LOCATION",
                1, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onShowSettings(final Intent intent) {
                        new AlertDialog(CityListActivity.this)
                                .builder()
                                .setMsg("您好，我们需要使用您的位置权限\n点击前往设置页面开启")
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, CityListActivity.class);
                                        startActivity(intent);
                                        MethodInfo.onClickEventEnd();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .setCancelable(false)
                                .show();
                    }

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onRationale() {
                    }

                    @Override
                    public void onNeverAsk() {
                    }
                });
    }

    /**
     * The stored "cityImesTamp" is the time one day after the last completed sort. The presenter
     * is asked when the current time in millis has reached that value or nothing has been sorted in
     * this process. Otherwise the database copy is reused, and the presenter is asked only if that
     * copy is null or empty.
     */
    private void loadCitiesFromStorage() {
        mEmptyLayout.setVisibility(View.GONE);
        // Hot cities from preferences are shown before any load finishes; this is null when
        // nothing has been stored.
        adapter.setHotCities(getHotCities());
        Calendar calendar = Calendar.getInstance();

        String lastSavedString = AppPrefs.getDecryptedValue("cityImesTamp");

        // An empty stored value becomes "00000000000", which parses to 0, so any current time
        // reaches it and the presenter is asked. For example, with a stored 2000 and a current
        // 1500, the database copy is used once cityListLoaded is true.
        if (lastSavedString.equals("")) {
            lastSavedString = "00000000000";
        }

        if (calendar.getTimeInMillis() >= Long.parseLong(lastSavedString) || !cityListLoaded) {
            presenter.loadCities();
        } else {
            List<CityInfo> cities = dbHelper.query(CityInfo.class).toList();
            if (cities == null || cities.isEmpty()) {
                presenter.loadCities();
            } else {
                // Reuses saveCities so the database copy is written back and sorted exactly like
                // fresh data.
                saveCities(cities);
            }
        }
    }

    /**
     * Replaces every stored CityInfo row with the given list before sorting, so the table always
     * holds the latest list passed in.
     */
    private void saveCities(List<CityInfo> cities) {
        dbHelper.clear(CityInfo.class);
        dbHelper.insertAll(cities.toArray(new CityInfo[cities.size()]));
        cityLoader.sortCitiesAsync(cities, new CitySorter.CitySortCallback() {
            @Override
            public void onCitiesSorted(List<CityInfo> sortedCities) {
                // Orders the cities by group using GroupNameComparator, with "@" groups first and
                // "#" groups last.
                Collections.sort(sortedCities, pinyinComparator);
                LinkedList<CityInfo> cities1 = new LinkedList<>();
                // The header entry sits at position 0, so sorted cities start at position 1 in the
                // adapter.
                CityInfo info = new CityInfo(true, "热门");
                cities1.add(info);
                cities1.addAll(sortedCities);
                adapter.addCities(cities1);
                ArrayList<String> indexString = new ArrayList<>();
                indexString.add("热门");
                // Worked example: sorted groups A, A, B give A→1 and B→3, while indexString
                // becomes the header label, then A, then B. Groups already in the map keep their
                // first position.
                int position = 1;
                for (CityInfo city : sortedCities) {
                    if (!letterPositions.containsKey(city.getGroupName())) {
                        letterPositions.put(city.getGroupName(), position);
                        indexString.add(city.getGroupName());
                    }
                    position++;
                }
                if (mQuickSideBarView != null) {
                    mQuickSideBarView.setLetters(indexString);
                }

                // Stores a time one day ahead, so loads within that day can reuse the database
                // copy once cityListLoaded is true.
                HashMap<String, String> map = new HashMap<>();
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                map.put("cityImesTamp", "" + cal.getTimeInMillis());
                AppPrefs.saveEncryptedMap(map);
                cityListLoaded = true;

            }
        });
    }

    @Override
    public void onBackPressed() {
        // In search mode, back returns to the full list and keeps the activity open.
        if (inSearchMode) {
            SoftInputUtils.hideSoftInput(CityListActivity.this);
            inSearchMode = false;
            mCityListLayout.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks keeps hideTipsTask from running after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // Groups named "@" sort first, groups named "#" sort last
    public class GroupNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareCities((CityInfo) o1, (CityInfo) o2);
        }

        /**
         * Equal groups give 0. "@" against "A" gives -1, "B" against "#" gives -1, and "#" against
         * "@" gives 1 through the second branch. Any other pair uses String.compareTo, so "A"
         * sorts before "B".
         */
        public int compareCities(CityInfo city1, CityInfo city2) {
            if (city1.getGroupName().equals(city2.getGroupName())) {
                return 0;
            }
            if (city1.getGroupName().equals("@") || city2.getGroupName().equals("#")) {
                return -1;
            } else if (city1.getGroupName().equals("#") || city2.getGroupName().equals("@")) {
                return 1;
            } else {
                return city1.getGroupName().compareTo(city2.getGroupName());
            }
        }
    }

    /**
     * Parses the JSON array stored under "SAVED_HOT_CITY" and returns null when nothing is stored.
     */
    public List<CityInfo> getHotCities() {
        String result = AppPrefs.getDecryptedValue("SAVED_HOT_CITY");
        if (!TextUtils.isEmpty(result)) {
            return JSON.parseArray(result, CityInfo.class);
        }
        return null;
    }

    @Override
    public String getPageName() {
        return "page_city_list";
    }

    @Override
    public void onCitySelected(CityInfo city) {
        // The keyboard is hidden before the null check, so it closes even when no city is passed.
        SoftInputUtils.hideSoftInput(CityListActivity.this);
        if (city == null) return;
        if (keyType == 0) {
            CityHelper.saveCurrentCity(city);
            AppEventBus.getInstance().post(new CityChangedEvent(city));
        } else {
            AppEventBus.getInstance().post(new CitySelectEvent(city));
        }
        finish();
    }

    @Override
    public void onLetterChanged(String letter, int position) {
        mTipsView.setText(letter);
        // The header label is not in letterPositions, so it maps straight to row 0.
        if ("热门".equals(letter)) {
            mRecyclerView.scrollToPosition(0);
        } else if (letterPositions.containsKey(letter)) {
            // Letters with no matching group are ignored; the tip text still changes.
            mRecyclerView.scrollToPosition(letterPositions.get(letter));
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // Touching cancels any pending hide and shows the tip; letting go hides it 1000 ms later
        // through hideTipsTask.
        if (touching) {
            handler.removeCallbacks(hideTipsTask);
            mTipsView.setVisibility(View.VISIBLE);
        } else {
            handler.postDelayed(hideTipsTask, 1000L);
        }
    }

    @Override
    public void showCities(CityListEntity result) {
        // Any status other than "success" shows the empty layout, which the user can tap to
        // reload.
        if ("success".equals(result.getStatus())) {
            mEmptyLayout.setVisibility(View.GONE);
            if (result.getCities() != null && !result.getCities().isEmpty()) {
                saveCities(result.getCities());
            }
            List<CityInfo> hotCities = result.getHotCities();
            if (hotCities != null && !hotCities.isEmpty()) {
                // A list of fewer than 6 hot cities is replaced by the stored one, so 4 hot cities
                // would show the saved list instead. A list of 6 or more is stored as JSON and
                // shown.
                if (hotCities.size() < 6) {
                    hotCities = getHotCities();
                } else {
                    String json = JSON.toJSONString(hotCities);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("SAVED_HOT_CITY", json);
                    AppPrefs.saveEncryptedMap(map);
                }
                adapter.setHotCities(hotCities);
            }
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Matches a city when its name contains the keyword (case-sensitive) or its pinyin contains it
     * ignoring case, so "JING" matches a pinyin of "beijing".
     */
    private void filterCities(String keywords) {
        // An empty keyword just shows the result list with whatever it holds; searchClick has
        // already cleared it.
        if (TextUtils.isEmpty(keywords)) {
            mSearchEmpty.setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.VISIBLE);
            return;
        }
        List<CityInfo> existing = adapter.getCities();
        // Nothing has been loaded into the main list yet, so there is nothing to search.
        if (existing == null || existing.isEmpty()) {
            mSearchEmpty.setVisibility(View.VISIBLE);
            mSearchResultView.setVisibility(View.GONE);
            return;
        }
        searchResults.clear();
        for (CityInfo city : existing) {
            // Entries that are null or have no name or no pinyin are skipped, so they never reach
            // the contains calls.
            if (city == null
                    || TextUtils.isEmpty(city.getCityName())
                    || TextUtils.isEmpty(city.getCityPy())) {
                continue;
            }
            if (city.getCityName().contains(keywords) ||
                    city.getCityPy().toUpperCase().contains(keywords.toUpperCase())) {
                searchResults.add(city);
            }
        }
        if (searchResults.isEmpty()) {
            mSearchEmpty.setVisibility(View.VISIBLE);
            mSearchResultView.setVisibility(View.GONE);
        } else {
            mSearchEmpty.setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.VISIBLE);
            searchAdapter.setCities(searchResults);
        }
    }
}
