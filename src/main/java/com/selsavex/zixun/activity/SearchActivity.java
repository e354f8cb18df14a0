/*
 * Search screen with a text field, a dropdown of server hints and a content area that swaps
 * between a default SearchFragment and a result fragment held in historyFragment. Up to five
 * recent keywords are kept in history, newest first, and stored in AppPrefs as one length-prefixed
 * string. Each showFragment passes the current keyword and the history into the fragment it shows
 * through StringListStore. The activity implements StringListStore too, so addItem and setItems
 * can come back to it from outside. Typing fetches hints; pressing search or Enter, picking a
 * hint, or an intent carrying open params sets the keyword, records it and shows the result
 * fragment.
 */
package com.selsavex.zixun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.ApiClient2;
import com.selsavex.zixun.ApiResponse;
import com.selsavex.zixun.AppLogger2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.PageTracker;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResponseCallback;
import com.selsavex.zixun.SearchFragment;
import com.selsavex.zixun.SearchHintAdapter;
import com.selsavex.zixun.SearchResultFragment;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.StringListStore;
import com.selsavex.zixun.activity.base.EasyBackActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends EasyBackActivity implements View.OnClickListener,
        SearchHintAdapter.HintItemListener, StringListStore {

    /**
     * Marks "page_search" as started in onResume and ended in onPause.
     */
    protected PageTracker pageTracker;
    private ProgressBar progressBar;

    private EditText searchInput;
    /**
     * Highest server timestamp accepted by fetchHints; a reply with an equal or older timestamp is
     * dropped, so a slow answer to an earlier keystroke cannot replace newer hints.
     */
    private long lastTimestamp;

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private Fragment currentFragment;
    private SearchFragment defaultFragment = new SearchFragment();
    /**
     * Result fragment, configured from the intent with setSearchTopics and setAppType before it is
     * first shown.
     */
    private SearchResultFragment historyFragment = new SearchResultFragment();

    private RecyclerView hintList;
    private SearchHintAdapter hintAdapter;

    private String keyword;
    private Activity activity;
    private boolean fromForum;


    /**
     * Builds the intent whose extras onCreate reads; a non-empty keyword makes the screen search
     * at once.
     */
    public static Intent createIntent(Context context, boolean fromForum, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra_is_from_forum", fromForum);
        intent.putExtra("extra_key_word", keyword);
        return intent;
    }

    /**
     * Starts as "1" and can be replaced by the "extra_index" extra or by "tab_index" in the open
     * params; it reaches the result fragment through setAppType.
     */
    private String tabIndex = "1";
    /**
     * Kept newest first and cut to five entries each time saveHistory runs.
     */
    private List<String> history = new ArrayList<>(5);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        this.pageTracker = MyApp.getInstance().getAnalyticsAgent();
        activity = this;
        fromForum = getIntent().getBooleanExtra("extra_is_from_forum", false);
        keyword = getIntent().getStringExtra("extra_key_word");
        historyFragment.setSearchTopics(fromForum);
        // When "extra_index" is given, the open params are not read at all, so pendingOpen stays 0
        // and the default fragment comes up first.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_index"))) {
            tabIndex = getIntent().getStringExtra("extra_index");
        } else {
            handleIntent(getIntent());
        }
        // initSearchViews must come first: it assigns hintList and searchInput, which initHintList
        // uses, and it copies keyword into the field, which doSearch reads.
        initSearchViews();
        initHintList();
        if (!TextUtils.isEmpty(keyword)) {
            // doSearch takes its keyword from the field, not from the keyword field, so it relies
            // on the text set in initSearchViews.
            doSearch();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // Only an intent carrying open params triggers a new search; tabIndex is pushed to the
        // result fragment before the search so the new tab applies.
        if (pendingOpen == 1) {
            pendingOpen = 0;
            historyFragment.setAppType(tabIndex);
            searchInput.setText(keyword);
            doSearch();
        }
    }

    /**
     * "open_params_key" holds JSON with "keyword" and an optional "tab_index"; tabIndex is only
     * overwritten when that key is present. pendingOpen is read and cleared in initHintList and
     * onNewIntent.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;
        if (!TextUtils.isEmpty(intent.getStringExtra("open_params_key"))) {
            String params = intent.getStringExtra("open_params_key");
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSON.parseObject(params);
                keyword = jsonObject.getString("keyword");
                if (jsonObject.containsKey("tab_index")) {
                    tabIndex = jsonObject.getString("tab_index");
                }
                pendingOpen = 1;
            }
        }
    }

    private int pendingOpen = 0;

    private void initHintList() {
        // The tab is applied to the result fragment whether or not that fragment is shown first.
        historyFragment.setAppType(tabIndex);
        if (pendingOpen == 1) {
            pendingOpen = 0;
            showFragment(historyFragment);
            // When the screen opens straight into results, the soft keyboard is hidden one second
            // later.
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtils.hideSoftInput(SearchActivity.this);
                    if (SearchActivity.this.searchInput != null) {
                        searchInput.removeCallbacks(this);
                    }
                }
            }, 1000);
        } else {
            showFragment(defaultFragment);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hintList.setLayoutManager(layoutManager);
        hintAdapter = new SearchHintAdapter(activity);
        hintAdapter.setHintItemListener(this);
        hintList.setAdapter(hintAdapter);
        loadHistory();
    }

    /**
     * Hides the hint list, then passes keyword and history to the target on every call; the
     * container is replaced only when the target differs from the one already shown. The cast
     * means every fragment passed here must implement StringListStore.
     */
    private void showFragment(Fragment fragment) {
        hintList.setVisibility(View.GONE);
        if (currentFragment != fragment) {
            syncFragment((StringListStore) fragment);
            fragmentManager.beginTransaction().replace(R.id.fl_layout, fragment).commit();
            currentFragment = fragment;
        } else {
            syncFragment((StringListStore) fragment);
        }
    }

    /**
     * The trimmed text is written back into the field. Because keyword already equals it, the
     * TextWatcher that setText triggers does not fetch hints. Example: "  cat " becomes keyword
     * "cat", moves to the front of history, and the cursor ends up after "cat".
     */
    private void doSearch() {
        keyword = searchInput.getText().toString().trim();
        addHistory(keyword);
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        showFragment(historyFragment);
    }


    private void initSearchViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        findViewById(R.id.tv_back).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setHint(R.string.search);
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs a search for the keyboard's search action, or for an Enter key event
                // delivered through this listener.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so this runs for every Enter key event the field
                // receives; the event is consumed after the keyboard is hidden and the search
                // runs.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    SoftInputUtils.hideSoftInput(activity);
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        boolean focusable = true;
        searchInput.setFocusable(focusable);
        // Attached after the initial setText above, so that setText does not reach this watcher
        // while hintList is still unassigned.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String kw = s.toString().trim();
                // Hints are fetched only for non-empty text that differs from the current keyword;
                // text set by doSearch, onItemClick or addItem matches the keyword and so fetches
                // nothing.
                if (!TextUtils.isEmpty(kw) && !TextUtils.equals(keyword, kw)) {
                    AppLogger2.debug("SearchActivity", "afterTextChanged" + s.toString());
                    fetchHints(kw);
                }
                // Clearing the field hides the hints and, if results are showing, goes back to the
                // default fragment.
                if (TextUtils.isEmpty(kw)) {
                    hintList.setVisibility(View.GONE);
                    if (currentFragment == historyFragment) {
                        showFragment(defaultFragment);
                    }
                }
            }
        });
        hintList = (RecyclerView) findViewById(R.id.rl_hint);
    }


    @Override
    public void onBackPressed() {
        // Back first closes the hint list, then leaves the results for the default fragment, and
        // only then closes the screen.
        if (hintList.isShown()) {
            hintList.setVisibility(View.GONE);
            return;
        }
        if (currentFragment.getClass() == SearchResultFragment.class) {
            showFragment(defaultFragment);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        if (view.getId() == R.id.tv_back) {
            SoftInputUtils.hideSoftInput(this);
            activity.finish();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * A picked hint acts like a search: keyword is set before setText so the watcher does not
     * fetch hints again for the same text.
     */
    @Override
    public void onItemClick(String item, int position) {
        keyword = item;
        addHistory(keyword);
        searchInput.setText(keyword);
        searchInput.setSelection(item.length());
        SoftInputUtils.hideSoftInput(this);
        showFragment(historyFragment);
    }


    /**
     * Each stored entry is one char holding its length, followed by that many chars. Example:
     * (char)2 "ab" (char)3 "xyz" reads 2 at position 0 and takes "ab" from 1 to 3, then reads 3 at
     * position 3 and takes "xyz" from 4 to 7, and stops at 7. A truncated string makes substring
     * throw; the stored value is then cleared and nothing is loaded. Entries are appended to
     * history, not swapped in.
     */
    private void loadHistory() {
        String searchStr = AppPrefs.getKeySearchHistory();
        if (TextUtils.isEmpty(searchStr)) return;
        List<String> cur = new ArrayList<>(5);
        try {
            for (int position = 0; position < searchStr.length(); ) {
                int length = (int) searchStr.charAt(position);
                cur.add(searchStr.substring(position + 1, position + length + 1));
                position += 1 + length;
            }
        } catch (Exception e) {
            AppPrefs.setKeySearchHistory("");
            cur.clear();
        }
        if (!cur.isEmpty()) {
            history.addAll(cur);
        }
    }

    /**
     * Empty keywords are ignored, and a repeat is moved rather than duplicated. Example: [a, b, c]
     * plus "b" becomes [b, a, c] before it is saved.
     */
    public void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        if (history.contains(keyword)) {
            history.remove(keyword);
        }
        history.add(0, keyword);
        saveHistory();
    }

    /**
     * Keeps the five newest entries. Each length is written as a single char, which is the format
     * loadHistory reads back.
     */
    public void saveHistory() {
        if (history.size() > 5) {
            history = history.subList(0, 5);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : history) {
            sb.append((char) s.length());
            sb.append(s);
        }
        AppPrefs.setKeySearchHistory(sb.toString());
    }

    /**
     * Gives the fragment the keyword first and then this activity's own history list.
     */
    private void syncFragment(StringListStore fragment) {
        fragment.addItem(keyword);
        fragment.setItems(history);
    }

    private void fetchHints(final String kw) {
        ApiClient2.SignInApi.searchTags(kw, new ResponseCallback<String>() {
            @Override
            public void onResponse(ApiResponse<String> result) {
                // A missing or failed reply, or one without JSON, hides the hint list.
                if (result == null || !result.isSuccess() || result.json == null) {
                    hintList.setVisibility(View.GONE);
                    return;
                }
                long su = result.json.optLong("timestamp");
                if (su <= lastTimestamp) return;
                // The timestamp is recorded before the data is checked, so an accepted reply with
                // empty data still blocks older replies.
                lastTimestamp = su;
                if (TextUtils.isEmpty(result.data)) return;
                JSONObject obj = JSON.parseObject(result.data).getJSONObject("tags");
                if (obj == null) return;
                int size = obj.size();
                List<String> tags = new ArrayList<>(size);
                // Tags are read under the keys "0", "1", … up to the object's size, so they must
                // be consecutive indices from 0. Empty values are skipped. Example:
                // {"0":"a","1":"","2":"c"} gives [a, c].
                for (int position = 0; position < size; position++) {
                    String tag = obj.getString(String.valueOf(position));
                    if (!TextUtils.isEmpty(tag)) {
                        tags.add(tag);
                    }
                }
                // The adapter is told the typed keyword along with the hints; an empty tag list
                // hides the dropdown.
                if (!tags.isEmpty()) {
                    hintList.setVisibility(View.VISIBLE);
                    hintAdapter.setKeyword(kw);
                    hintAdapter.setHints(tags, true);
                } else {
                    hintList.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Runs a search for kw the same way a picked hint does, but hides the keyboard first.
     */
    @Override
    public void addItem(String kw) {
        SoftInputUtils.hideSoftInput(this);
        keyword = kw;
        addHistory(kw);
        searchInput.setText(kw);
        searchInput.setSelection(kw.length());
        showFragment(historyFragment);
    }

    @Override
    public List<String> getItems() {
        return history;
    }

    @Override
    public void setItems(List<String> items) {
        // Replaces the whole history with items and saves it; null or an empty list leaves the
        // stored history empty.
        history.clear();
        if (items != null && !items.isEmpty()) {
            history.addAll(items);
        }
        saveHistory();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        pageTracker.onPageStart("page_search");
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        pageTracker.onPageEnd("page_search");
        ActivityInfo.endPauseActivity(getClass().getName());
    }
}
