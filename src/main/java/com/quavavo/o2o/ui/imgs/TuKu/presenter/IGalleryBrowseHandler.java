/*
 * Declares what a gallery browse screen hands to its handler: setup from the launching Intent,
 * pager scroll and selection events, data requests, and user actions such as back, share, collect,
 * apply, save and toggling floating icons; teardown comes from IDestory.
 */
package com.quavavo.o2o.ui.imgs.TuKu.presenter;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.ui.map.utils.IDestory;

public interface IGalleryBrowseHandler extends IDestory {

	/**
	 * 初始化数据
	 * 
	 * @param intent
	 */
	public void initDate(Intent intent);

	/**
	 * 当前状态
	 * 
	 * @param current
	 */
	public void onPageScrolled(int current, float positionOffset, int positionOffsetPixels);

	public void onPageSelected(int current);

	public void requestData();

	public void goBack(View view);

	public void userShare(View v);

	public void userCollection();
	/**
	 * 进入申请免费设计界面
	 * @param view
	 */
	public void onClickApply(View view);
	public void saveImg();

	public void saveImgs();
	/**
	 * 切换界面浮动图标
	 * @param enable
	 */
	public void switchImgFloat(boolean enable);
    /**
     * 获取当前图集类型
     */
	public int getNowEntityType();

}
