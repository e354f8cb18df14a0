package com.selsavex.zixun.ui.home;

import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.ActionEvent3;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.HomeWebFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SearchEvent;

public class ThirdTabFragment extends BaseContainerFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_third_tab;
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPageName() {
        return "tab_jiancai";
    }

    @Override
    public void initView() {
        RetailWebFragment mRetailWebFragment = new RetailWebFragment();
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.add(R.id.fragment_container, mRetailWebFragment);
        tx.commit();
    }
    @BindView(R.id.iv_search)
    ImageView searchBtn;
    @OnClick(R.id.iv_search)
    protected void doSearch() {
        AppEventBus.getInstance().post(new SearchEvent("Home"));
    }
    // Retail web page addressed by the pinyin of the selected location.
    public static class RetailWebFragment extends HomeWebFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            homeUrl = "http://news.example/retail/" + AppPrefs.getCityPinyin() + "/";
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onBusEvent(Object event) {
            if (event instanceof  ActionEvent3) {
                ActionEvent3 actionEvent = (ActionEvent3) event;
                if (actionEvent != null && actionEvent.getCity() != null) {
                    homeUrl = "http://news.example/retail/" + actionEvent.getCity().getPinyin() + "/";
                    webView.loadUrl(homeUrl);
                }
            }
        }
    }
}
