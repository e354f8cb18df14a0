package com.quavavo.o2o.index.main;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.quavavo.o2o.widget.ClearEditText;

import java.util.List;

/**
 * Search: the search page of the shop, suggestions while typing (newest answer wins), and the
 * result page for a word that is searched (enter or a suggestion); an empty word is not searched.
 */
public class SearchActivity extends HeadActivity {

    static final String SEARCH_URL = "http://h5.mobile.example/Search/index?city=@city&key=";
    static final String SUGGEST_URL = "http://h5.mobile.example/Search/suggest?key=";

    ClearEditText searchEdit;
    View emptyStateView;
    String lastInput = "";
    long lastSuggestTime = 0;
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

        searchEdit.setOnClearListener(new SearchActivity$1(this));
        searchEdit.addTextChangedListener(new SearchActivity$2(this));
        searchEdit.setOnKeyListener(new SearchActivity$3(this));
        root.getViewTreeObserver().addOnGlobalLayoutListener(new SearchActivity$4(this, root));
        webView.setWebViewClient(new SearchActivity$5(this));
        webView.setWebChromeClient(new SearchActivity$6(this));
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = (String) parent.getItemAtPosition(position);
                hideSuggestions();
                KeyboardUtil.hideKeyboard(getActivity());
                UrlRouter.open(getActivity(), UrlProvider.translateUrl(SEARCH_URL + Uri.encode(word)));
            }
        });
        webView.loadUrl(UrlProvider.translateUrl(SEARCH_URL));
    }

    /** Asks the shop for words starting with the text; an empty text hides the suggestions. */
    void requestSuggestions(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            hideSuggestions();
            return;
        }
        QPIManager.callStringService(this, SUGGEST_URL + Uri.encode(text.trim()) + "&time=" + System.currentTimeMillis(),
                new SearchActivity$7(this), false);
    }

    void showSuggestions(List<String> words) {
        suggestList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, words));
        suggestList.setVisibility(View.VISIBLE);
    }

    void hideSuggestions() {
        suggestList.setVisibility(View.GONE);
    }

    void setLoading(boolean loading, boolean fullScreen) {
        loadingView.setVisibility(loading && fullScreen ? View.VISIBLE : View.GONE);
    }

    void onFirstLoad() {
        firstLoad = false;
    }
}
