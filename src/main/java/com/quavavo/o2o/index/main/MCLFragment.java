/*
 * Shows a web page in a child fragment and rebuilds that child when the saved city tag changes.
 * onActivityCreated compares the city tag from DataManager with the one seen last. When they
 * differ, or no child exists yet, it replaces the child with a new IMCLFragment that receives this
 * fragment's arguments. On first creation the inner fragment takes its start URL from the
 * arguments or from UrlProvider, picks one of several comma-separated URLs using a per-city action
 * counter, and reports the choice to Tracker.
 */
package com.quavavo.o2o.index.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.common.WebBrowserFragment;

import java.util.HashMap;

public class MCLFragment extends Fragment {

    /**
     * Starts null, so the first onActivityCreated on each instance always installs a new child.
     */
    private String cityTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mcl, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String ct = DataManager.getInstance(getActivity()).readCityTag() ;
        Fragment f = getChildFragmentManager().findFragmentById(R.id.mcl_fragment) ;
        // A mismatched city tag discards the old page so the new child starts from its initial
        // URL.
        if(f == null || !ct.equals(cityTag)) {
            f = new IMCLFragment() ;
            f.setArguments(getArguments()) ;
            getChildFragmentManager().beginTransaction().replace(R.id.mcl_fragment,f).commit() ;
        }
        cityTag = ct ;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("HIHI", "XIXI");
        super.onSaveInstanceState(outState);
    }

    /**
     * Web fragment that restores its URL, title and title flag from saved state, or derives them
     * from arguments on first creation.
     */
    public  static class IMCLFragment extends WebBrowserFragment {

        private final static String TAG = IMCLFragment.class.getSimpleName() ;

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restore path: the four values come back under the keys shown; the title flag
            // defaults to true.
            if(savedInstanceState != null) {
                baseUrl = savedInstanceState.getString("BASE_URL") ;
                title = savedInstanceState.getString("SAVED_TITLE") ;
                initUrl = savedInstanceState.getString("INIT_URL") ;
                htmlTitleEnable = savedInstanceState.getBoolean("html_title_enable",true) ;
            } else {
                Log.d(TAG,"start url pr") ;
                String url = getArguments().getString("quavavo_webview_url") ;
                if(TextUtils.isEmpty(url)) {
                    // An empty argument falls back to the provider's URL.
                    url = UrlProvider.getUrlForMCL() ;
                }
                String []urls ;
                // Example: "u1,u2" gives {"u1","u2"}, while "u1," gives only {"u1"}, because
                // String.split drops trailing empty strings.
                if(!TextUtils.isEmpty(url) && url.contains(",")) {
                    urls = url.split(",") ;
                } else {
                    urls = new String[]{url} ;
                }
                // Counter stored under "<cityTag>_action_count", defaulting to 0.
                long actionCount = Settings.readLong(dataManager.readCityTag() + "_action_count",0L) ;
                HashMap<String,String> extra = new HashMap<String, String>() ;
                // Example: with URLs {"u1","u2"}, a count of 3 picks "u2" and button_id "2". A
                // count of 0, or a single URL, picks "u1" and button_id "1".
                if(actionCount > 0) {
                    if(urls.length >= 2) {
                        baseUrl = urls[1] ;
                        extra.put("button_id","2") ;
                    } else {
                        baseUrl = urls[0] ;
                        extra.put("button_id","1") ;
                    }
                } else {
                    baseUrl = urls[0] ;
                    extra.put("button_id","1") ;
                }
                Tracker.trackUserAction("index_tab_buy_material",extra);
                title = getArguments().getString("quavavo_title") ;

                htmlTitleEnable = getArguments().getBoolean("html_title_enable",true) ;
                // The initial URL matches the chosen base URL, so a later reload starts from the
                // same page.
                initUrl = baseUrl ;
                Log.d(TAG,"end url pr") ;
            }
            // Applies after both the restore and the fresh path, so a missing title always gets
            // the default.
            if(TextUtils.isEmpty(title)) {
                title = "优居" ;
            }
        }
    }
}
