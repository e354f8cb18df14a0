/*
 * Extends FragmentTabHost with its own record of each tab: spec, target class, wallet flag and
 * argument bundle. Records are keyed by insertion index 0, 1, 2 and so on. setup must run before
 * addTab, since it creates the counter and the DataManager. clearAllTabs resets both the record
 * and the counter, so indexes stay aligned with the superclass and indexOfTab can walk keys 0 to
 * size-1. setCurrentTab sends wallet tabs to sign-in when there is no session, starts Activity
 * targets as new screens and switches tabs only for Fragment targets.
 */
package com.quavavo.o2o.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TabHost;

import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.login.SignInActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class MainSupportFragmentTabHost extends FragmentTabHost {
	/**
	 * Keys are contiguous from 0 as long as tabs are added through addTab and removed only through
	 * clearAllTabs.
	 */
	private SparseArray<TabInfo> tabs = new SparseArray<MainSupportFragmentTabHost.TabInfo>();
	/**
	 * Stays null until setup, so calling addTab before setup fails.
	 */
	private AtomicInteger atomicInteger;
	private Context context;
	private DataManager dataManager;
	class TabInfo {
		/**
		 * data is the same Bundle object passed to super.addTab, so updateExtras writes into it.
		 */
		public TabInfo(TabHost.TabSpec tab, Class<?> target, boolean isWallet, Bundle data) {
			this.tab = tab;
			this.target = target;
			this.isWallet = isWallet;
			this.data = data;
		}
		public TabHost.TabSpec tab;
		public boolean isWallet;
		public Class<?> target;
		public Bundle data;
	}
	
	public MainSupportFragmentTabHost(Context context) {
		super(context);
	}

	public MainSupportFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		this.context = context;
		dataManager = DataManager.getInstance(context);
		// A new counter on each setup, so numbering restarts at 0.
		atomicInteger = new AtomicInteger(0);
		super.setup(context, manager, containerId);
	}

	public void addTab(TabHost.TabSpec tab, Class<?> target, boolean isWallet, Bundle data) {
		// getAndIncrement returns the value before incrementing: the first tab gets key 0, the
		// second key 1.
		tabs.put(atomicInteger.getAndIncrement(), new TabInfo(tab, target, isWallet, data));
		super.addTab(tab, target, data);
	}
	
	@Override
	public void clearAllTabs() {
		tabs.clear();
		// Resetting the counter makes the next addTab start at key 0 again, matching the
		// superclass's fresh tab order.
		atomicInteger = new AtomicInteger(0);
		super.clearAllTabs();
	}
	
	/**
	 * Linear search by tag: the first match wins when tags repeat, and a null or unknown tag gives
	 * -1.
	 */
	public int indexOfTab(String tabTag) {
		if (tabTag != null) {
			for (int i=0;i<tabs.size();i++) {
				if (tabTag.equals(tabs.get(i).tab.getTag())) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	public void updateExtras(int index, Bundle extras) {
		if (extras != null) {
			// Extras are merged only when both they and the tab's bundle are non-null; index must
			// be a valid tab, because a missing key returns null here.
			if (tabs.get(index).data != null) {
				tabs.get(index).data.putAll(extras);
			}
		}
	}
	
	@Override
	public void setCurrentTab(int index) {
		// Recorded before any checks, so it changes even when selection is redirected to sign-in
		// or nothing matches.
		Constants.currentTab = index;
		TabInfo info = tabs.get(index);
		if (info != null) {
			if (info.isWallet) { // 跳转到我的钱包
				String sesssionid = dataManager
						.readTempData("sessionid");
				// With no "sessionid" the sign-in screen opens with action "wallet", and the tab
				// stays unchanged.
				if (TextUtils.isEmpty(sesssionid)) { // 如果未登陆
					Intent intent = new Intent(context, SignInActivity.class);
					intent.setAction("wallet");
					context.startActivity(intent);
					return;
				}
			}
			// 统计导航点击
			Tracker.trackUserAction("nav_"+(index+1));
			// An Activity target opens as a new screen with the tab's bundle as extras and the
			// current tab kept. Only a Fragment target reaches super.setCurrentTab.
			if(Activity.class.isAssignableFrom(info.target)) {
				Intent intent = new Intent(context, info.target);
				if (info.data != null) {
					intent.putExtras(info.data);
				}
				context.startActivity(intent);
			} else if(Fragment.class.isAssignableFrom(info.target)) {
				super.setCurrentTab(index);
			}
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {
		super.onTabChanged(tabId);
	}
}
