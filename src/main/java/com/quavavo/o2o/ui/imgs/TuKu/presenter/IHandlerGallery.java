package com.quavavo.o2o.ui.imgs.TuKu.presenter;

import com.quavavo.o2o.ui.map.utils.IDestory;

/**
 * 图集
 *
 */
public interface IHandlerGallery extends IDestory {

	/**
	 * 请求类型更新
	 */
	public void reqTypeUp();

	/**
	 * 请求下一页数据
	 */
	public void reqNextPage();

	/**
	 * 请求重新加载
	 */
	public void reqReLoad();

	/**
	 * 点击图片跳转操作 (根据当前数据类型，来决定点击之后跳转界面的操作)
     *
     * @param position 第几张位置
     */
	public void clickImgJump(int position);

	/**
	 * 取消所有标签选择
	 */
	public void cancelSelect();
	
}
