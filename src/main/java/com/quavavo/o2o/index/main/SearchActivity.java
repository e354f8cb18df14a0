/*
 * Builds the search screen around one WebView, a suggestion ListView, a loading overlay and an
 * empty-state view, and hands every event to a small static listener class that holds the
 * activity. These listeners reach the activity only through its package-private fields and
 * methods: lastInput guards against repeated text callbacks, lastSuggestTime orders suggestion
 * replies, and firstLoad makes only the first page load show the full-screen overlay. Typing flows
 * from SearchTextWatcher to requestSuggestions to SuggestionsListener, then to showSuggestions or
 * hideSuggestions. Enter, a tapped suggestion and any link the page follows go through
 * UrlRouter.open; links it does not take stay in the WebView.
 */
package com.quavavo.o2o.index.main;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.quavavo.o2o.widget.ClearEditText;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;

import java.util.List;

/**
 * Search: the search page of the shop, suggestions while typing (newest answer wins), and the
 * result page for a word that is searched (enter or a suggestion); an empty word is not searched.
 */
public class SearchActivity extends HeadActivity {

    /**
     * The search word is appended URL-encoded after "key="; loaded bare, this URL opens the search
     * page itself.
     */
    static final String SEARCH_URL = "http://h5.mobile.example/Search/index?city=@city&key=";
    /**
     * requestSuggestions appends the encoded, trimmed text and a "&time=" parameter in
     * milliseconds.
     */
    static final String SUGGEST_URL = "http://h5.mobile.example/Search/suggest?key=";

    ClearEditText searchEdit;
    View emptyStateView;
    /**
     * Text that suggestions were last requested for; onTextChanged compares against it to skip
     * callbacks that bring the same text again.
     */
    String lastInput = "";
    /**
     * The "time" of the last suggestion reply that was accepted. It starts at 0, so a reply
     * without a time (read as 0) is accepted only until a reply with a positive time has been
     * taken.
     */
    long lastSuggestTime = 0;
    /**
     * Stays true until the first page starts loading; only that load shows the full-screen
     * overlay.
     */
    boolean firstLoad = true;

    private ListView suggestList;
    private View loadingView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_search);
        View root = findViewById(R.id.o2o_search_root);
        searchEdit = (ClearEditText) findViewById(R.id.o2o_search_edit);
        emptyStateView = findViewById(R.id.o2o_search_empty);
        suggestList = (ListView) findViewById(R.id.o2o_search_suggest);
        loadingView = findViewById(R.id.o2o_search_loading);
        webView = (WebView) findViewById(R.id.o2o_search_web);
        findViewById(R.id.o2o_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit.setOnClearListener(new SearchClearListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        // Watches the root's layout so the loading overlay can be hidden when the soft keyboard
        // comes up.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, root));
        webView.setWebViewClient(new SearchWebViewClient(this));
        webView.setWebChromeClient(new SearchChromeClient(this));
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ArrayAdapter in showSuggestions holds plain strings, so the item is the
                // suggested word.
                String word = (String) parent.getItemAtPosition(position);
                hideSuggestions();
                KeyboardUtil.hideKeyboard(getActivity());
                // The list and keyboard are dismissed before the result page opens for the encoded
                // word.
                UrlRouter.open(getActivity(), UrlProvider.translateUrl(SEARCH_URL + Uri.encode(word)));
            }
        });
        // The first page shown is the search page with no word.
        webView.loadUrl(UrlProvider.translateUrl(SEARCH_URL));
    }

    /** Asks the shop for words starting with the text; an empty text hides the suggestions. */
    void requestSuggestions(String text) {
        // text must not be null. Text that is only spaces counts as empty, so no request is sent
        // for it.
        if (TextUtils.isEmpty(text.trim())) {
            hideSuggestions();
            return;
        }
        // Appending the current time makes each request URL distinct. The reply arrives in
        // SuggestionsListener.
        QPIManager.callStringService(this, SUGGEST_URL + Uri.encode(text.trim()) + "&time=" + System.currentTimeMillis(),
                new SuggestionsListener(this), false);
    }

    void showSuggestions(List<String> words) {
        // A new adapter replaces the earlier words completely on each reply.
        suggestList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, words));
        suggestList.setVisibility(View.VISIBLE);
    }

    void hideSuggestions() {
        suggestList.setVisibility(View.GONE);
    }

    void setLoading(boolean loading, boolean fullScreen) {
        // The overlay shows only when loading and fullScreen are both true; for example,
        // setLoading(true, false) after the first page still hides it.
        loadingView.setVisibility(loading && fullScreen ? View.VISIBLE : View.GONE);
    }

    void onFirstLoad() {
        firstLoad = false;
    }

    static final class SearchClearListener implements ClearEditText.OnClearListener {
        final SearchActivity activity;

        SearchClearListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClear(String text) {
            // Suggestions are hidden only when the text passed in is empty.
            if (TextUtils.isEmpty(text)) {
                activity.hideSuggestions();
            }
        }
    }

    static final class SearchTextWatcher implements TextWatcher {
        final SearchActivity activity;

        SearchTextWatcher(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Log.i("info", "文字发生改变：" + charSequence);
            // lastInput is updated before the request, so an identical callback that follows sends
            // nothing.
            if (!activity.lastInput.equals(charSequence.toString())) {
                activity.lastInput = charSequence.toString();
                // The empty-state view shows whenever the trimmed field is empty, for example
                // after the user deletes every letter.
                activity.emptyStateView.setVisibility(TextUtils.isEmpty(activity.searchEdit.getText().toString().trim()) ? View.VISIBLE : View.GONE);
                activity.requestSuggestions(charSequence.toString());
            }
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // Repeats the visibility rule after each edit, including edits that onTextChanged
            // skipped as unchanged.
            activity.emptyStateView.setVisibility(TextUtils.isEmpty(activity.searchEdit.getText().toString().trim()) ? View.VISIBLE : View.GONE);
        }
    }

    static final class SearchKeyListener implements View.OnKeyListener {
        final SearchActivity activity;

        SearchKeyListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only the key-down of Enter is handled; the key-up is not consumed and passes on.
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                activity.hideSuggestions();
                // With an empty or blank word nothing opens, but the suggestions and keyboard are
                // still dismissed and the key is consumed.
                if (!TextUtils.isEmpty(activity.searchEdit.getText().toString().trim())) {
                    // The full-screen overlay shows while the result page is opened.
                    activity.setLoading(true, true);
                    UrlRouter.open(activity, SEARCH_URL + Uri.encode(activity.searchEdit.getText().toString().trim()));
                    AnalyticsTracker.trackEvent("SEARCH_WORD_CLICK");
                }
                KeyboardUtil.hideKeyboard(activity);
                return true;
            }
            return false;
        }
    }

    static final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final SearchActivity activity;
        final View view;

        KeyboardLayoutListener(SearchActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void onGlobalLayout() {
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            // Root height minus visible frame height estimates the keyboard height; with a root of
            // 1800 px and a frame of 1000 px this gives 800, above 300, so the overlay is hidden.
            int displayHeight = rect.bottom - rect.top;
            int height = view.getHeight();
            Log.w("info", "rawHeight is " + height + " displayHeight is " + displayHeight);
            int keyboardHeight = height - displayHeight;
            if (keyboardHeight > 300) {
                activity.setLoading(false, false);
            }
        }
    }

    static final class SearchWebViewClient extends WebViewClient {
        final SearchActivity activity;

        SearchWebViewClient(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links UrlRouter does not take are loaded in this WebView. Returning true always
            // stops the WebView's own handling, so each link is opened exactly once.
            if (!UrlRouter.open(activity, url)) {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Only the first page start passes fullScreen true; firstLoad is cleared right after,
            // so later starts keep the overlay hidden.
            activity.setLoading(true, activity.firstLoad);
            if (activity.firstLoad) {
                activity.onFirstLoad();
            }
        }

        @Override
        public final void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Any finished page hides the overlay.
            activity.setLoading(false, false);
        }
    }

    static final class SearchChromeClient extends WebChromeClient {
        final SearchActivity activity;

        SearchChromeClient(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onProgressChanged(WebView webView, int newProgress) {
            // Hides the overlay at 92% progress, before onPageFinished arrives.
            if (newProgress >= 92) {
                activity.setLoading(false, false);
            }
        }
    }

    static final class SuggestionsListener implements ApiResultListener {
        final SearchActivity activity;

        SuggestionsListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResult(QOpenResult qOpenResult) {
            try {
                // A failed call or an empty body clears the suggestions.
                if (!qOpenResult.success() || TextUtils.isEmpty(qOpenResult.rawResponse)) {
                    activity.hideSuggestions();
                    return;
                }
                JSONObject reply = JSON.parseObject(qOpenResult.rawResponse);
                Long replyTime = reply.getLong("time");
                // A reply without "time" counts as time 0.
                long time = replyTime != null ? replyTime.longValue() : 0L;
                // ignore responses older than the last one shown
                if (time >= activity.lastSuggestTime) {
                    // A reply whose time equals the last one is also accepted and replaces what is
                    // shown.
                    activity.lastSuggestTime = time;
                    // A reply without "list" throws here, and the catch below hides the
                    // suggestions.
                    List<String> keywordList = JSON.parseArray(reply.getJSONArray("list").toString(), String.class);
                    if (keywordList != null && !keywordList.isEmpty()) {
                        activity.showSuggestions(keywordList);
                        return ;
                    }
                    // An accepted reply with an empty or missing word list clears the suggestions.
                    activity.hideSuggestions();
                }
            } catch (Throwable e) {
                // Any parse or UI error ends with the suggestions hidden rather than propagating.
                activity.hideSuggestions();
            }
        }
    }
}
