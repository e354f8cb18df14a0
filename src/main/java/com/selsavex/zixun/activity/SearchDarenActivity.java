/*
 * Search screen that shows a MostPopularDarenFragment by default and a DarenHintFragment once a
 * keyword is set. Unlike SearchActivity, every edit that produces new non-empty text becomes the
 * keyword at once, is added to history and shows the hint fragment; no hints are fetched here. The
 * keyword and up to five recent entries are passed to the shown fragment through StringListStore.
 * History is read from and written to the same AppPrefs value that SearchActivity uses, in the
 * same length-prefixed format, so the two screens share one history.
 */
package com.selsavex.zixun.activity;

import android.app.Activity;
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
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.AppLogger2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DarenHintFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SearchHintAdapter;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.StringListStore;
import com.selsavex.zixun.activity.base.EasyBackActivity;
import com.selsavex.zixun.fragment.search.daren.MostPopularDarenFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchDarenActivity extends EasyBackActivity implements View.OnClickListener,
        SearchHintAdapter.HintItemListener, StringListStore {

    private ProgressBar progressBar;

    private EditText searchInput;

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private Fragment currentFragment;
    private MostPopularDarenFragment popularFragment = new MostPopularDarenFragment();
    /**
     * Shown whenever a keyword is applied; popularFragment comes back when the field is cleared or
     * on back.
     */
    private DarenHintFragment searchFragment = new DarenHintFragment();

    private RecyclerView hintList;
    private SearchHintAdapter hintAdapter;

    private String keyword;
    private Activity activity;


    private List<String> history = new ArrayList<>(5);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_daren);
        activity = this;
        // Runs before initSearchViews so the keyword from the open params is placed in the field.
        handleIntent(getIntent());
        initSearchViews();
        initFragments();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // A new intent with open params puts its keyword in the field; since keyword already
        // equals that text, the watcher does nothing and the hint fragment is shown directly.
        if (pendingOpen == 1) {
            pendingOpen = 0;
            searchInput.setText(keyword);
            showFragment(searchFragment);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;
        if (!TextUtils.isEmpty(intent.getStringExtra("open_params_key"))) {
            String params = intent.getStringExtra("open_params_key");
            if (!TextUtils.isEmpty(params)) {
                // Unlike SearchActivity, only "keyword" is read here. pendingOpen is cleared in
                // initFragments and onNewIntent.
                keyword = JSON.parseObject(params).getString("keyword");
                pendingOpen = 1;
            }
        }
    }

    private int pendingOpen = 0;

    /**
     * History is loaded before the first showFragment, so the first fragment already receives the
     * stored entries.
     */
    private void initFragments() {
        loadHistory();
        if (pendingOpen == 1) {
            pendingOpen = 0;
            showFragment(searchFragment);
            // When opened with a keyword, the keyboard is hidden one second later, using whichever
            // view has focus at that time.
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtils.hideSoftInput(getCurrentFocus());
                    if (SearchDarenActivity.this.searchInput != null) {
                        searchInput.removeCallbacks(this);
                    }
                }
            }, 1000);
        } else {
            showFragment(popularFragment);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hintList.setLayoutManager(layoutManager);
        hintAdapter = new SearchHintAdapter(activity);
        hintAdapter.setHintItemListener(this);
        hintList.setAdapter(hintAdapter);
    }

    /**
     * Same rule as in SearchActivity: every fragment passed here must implement StringListStore,
     * and keyword and history are passed on every call.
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
     * Trims the field text, makes it the keyword and history entry, then shows the hint fragment.
     */
    private void doSearch() {
        applyKeyword(searchInput.getText().toString().trim());
        showFragment(searchFragment);
    }

    private void initSearchViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        TextView back = (TextView) findViewById(R.id.tv_back);
        findViewById(R.id.tv_back).setOnClickListener(this);
        back.setTextColor(getResources().getColor(R.color.color_333333));
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setHint(R.string.input_key_words);
        // Set before the TextWatcher is attached, so the initial keyword does not go through
        // applyKeyword or reach hintList before it is assigned.
        searchInput.setText(keyword);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
                // Enter only hides the keyboard here; the editor action listener above is what
                // runs the search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    SoftInputUtils.hideSoftInput(activity);
                    return true;
                }
                return false;
            }
        });
        boolean focusable = true;

        searchInput.setFocusable(focusable);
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
                // Each new text becomes the keyword straight away. Example: typing "a" and then
                // "ab" leaves history [ab, a]. applyKeyword's setText re-enters this watcher, but
                // the text then equals keyword, so it stops there.
                if (!TextUtils.isEmpty(kw) && !TextUtils.equals(keyword, kw)) {
                    AppLogger2.debug("SearchActivity", "afterTextChanged" + s.toString());
                    applyKeyword(kw);
                    showFragment(searchFragment);
                }
                // An empty field hides the hints and returns from the hint fragment to the popular
                // list.
                if (TextUtils.isEmpty(kw)) {
                    hintList.setVisibility(View.GONE);
                    if (currentFragment == searchFragment) {
                        showFragment(popularFragment);
                    }
                }
            }
        });
        hintList = (RecyclerView) findViewById(R.id.rl_hint);
    }

    @Override
    public void onBackPressed() {
        // Back closes the hint list first, then leaves the hint fragment for the popular list, and
        // only then closes the screen.
        if (hintList.isShown()) {
            hintList.setVisibility(View.GONE);
            return;
        }
        if (currentFragment == searchFragment) {
            showFragment(popularFragment);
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
     * Same path as a typed keyword, but with the keyboard hidden first.
     */
    @Override
    public void onItemClick(String item, int position) {
        SoftInputUtils.hideSoftInput(this);
        applyKeyword(item);
        showFragment(searchFragment);
    }


    /**
     * Same one-char-length-prefix format and AppPrefs value as SearchActivity; a value that does
     * not parse is cleared and nothing is loaded.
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
     * Moves a repeated keyword to the front instead of duplicating it; empty keywords are ignored.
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
     * Writes at most the five newest entries, each prefixed by its length as a single char.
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

    private void syncFragment(StringListStore fragment) {
        fragment.addItem(keyword);
        fragment.setItems(history);
    }

    /**
     * keyword is assigned before setText so the watcher sees equal text and does not apply it a
     * second time. An empty kw clears the field but adds nothing to history.
     */
    private void applyKeyword(String kw) {
        keyword = kw;
        addHistory(kw);
        searchInput.setText(kw);
        searchInput.setSelection(kw.length());
    }


    /**
     * Applies kw as the keyword and shows the hint fragment, hiding the keyboard first.
     */
    @Override
    public void addItem(String kw) {
        SoftInputUtils.hideSoftInput(this);
        applyKeyword(kw);
        showFragment(searchFragment);
    }

    @Override
    public List<String> getItems() {
        return history;
    }

    /**
     * Replaces the history with items and saves it; null or empty input leaves the stored history
     * empty.
     */
    @Override
    public void setItems(List<String> items) {
        history.clear();
        if (items != null && !items.isEmpty()) {
            history.addAll(items);
        }
        saveHistory();
    }

}
