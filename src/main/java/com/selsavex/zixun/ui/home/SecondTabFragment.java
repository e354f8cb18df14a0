/*
 * Hosts the second home tab. initView adds a WebTabFragment to the container, and that fragment
 * builds its page address from the current city's pinyin. The search icon posts a SearchEvent.
 * Each onResume asks AdPopupManager for a popup at position 26 and reposts a non-null result as an
 * AdPopupEvent. WebTabFragment answers a CityChangeEvent by rebuilding the address and reloading
 * the page.
 */
package com.selsavex.zixun.ui.home;

import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.AdPopupEvent;
import com.selsavex.zixun.AdPopupManager;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.CityChangeEvent;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.HomeWebFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.model.home.AdPopupEntity;

public class SecondTabFragment extends BaseContainerFragment {

    @BindView(R.id.iv_search)
    ImageView searchBtn;

    @OnClick(R.id.iv_search)
    protected void doSearch(){
        EventBus.getInstance().post(new SearchEvent("Home"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_second_tab;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Adds a new instance on each initView call; commit schedules the transaction rather than
        // running it at once.
        WebTabFragment webTabFragment = new WebTabFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container,webTabFragment);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAdPopup();
    }

    private void loadAdPopup() {
        AdPopupManager.Companion.getInstance().requestPopup(this.getAdPosition(),(entity, integer)-> showAdPopup(entity,integer));
    }

    /**
     * Static, so the popup callback holds no reference to this fragment; null entities are
     * dropped.
     */
    private static void showAdPopup(AdPopupEntity entity, int integer) {
        if(entity != null){
            EventBus.getInstance().post(new AdPopupEvent(integer, entity));
        }
    }

    private int getAdPosition() {
        return 26;
    }

    public static class WebTabFragment extends HomeWebFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // homeUrl is assigned before delegating, so it is already in place when
            // HomeWebFragment.onCreateView runs. The city is read from AppPrefs at that moment.
            homeUrl = "http://news.m.example/zx/toutiao/" + AppPrefs.getCityPinyin() + "/";
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onBusEvent(Object event) {
            if(event instanceof CityChangeEvent){
                CityChangeEvent cityEvent = (CityChangeEvent) event;
                if (cityEvent == null || cityEvent.getCityInfo() == null) {
                    return;
                }
                // Builds the address from the event's city rather than from AppPrefs, then reloads
                // the web view.
                homeUrl = "http://news.m.example/zx/toutiao/" + cityEvent.getCityInfo().getPinyin() + "/";
                webView.loadUrl(homeUrl);
            }
        }
    }

    @Override
    public String getPageName() {
        return "tab_zhuangxiu";
    }
}
