/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view at a position
 * to the pager and returns that same view as the page key, and destroyItem removes it again.
 * Because the key is the view itself, isViewFromObject compares by identity.
 */
package cn.xiaoneng.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ListPagerAdapter extends PagerAdapter
{
	private List<View> views;
	
	/** 
	 * 构造器 
	 * @param views 要显示的View集合 
	 */  
	public ListPagerAdapter(List<View> views)
	{
		this.views = views;
	}

	@Override
	public final int getCount()
	{
		return views.size();
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) 
	{
		return view == object;
	}
	
	@Override
	public final int getItemPosition(Object object)
	{
		// Delegates to PagerAdapter, whose default is POSITION_UNCHANGED, so pages are not rebuilt
		// when notifyDataSetChanged is called.
		return super.getItemPosition(object);
	}

	@Override
	public final void destroyItem(View container, int position, Object object)
	{
		((ViewPager)container).removeView(views.get(position));
	}
	
	/** 
	 * 初始化 
	 */  
	@Override
	public final Object instantiateItem(View container, int position)
	{  
		((ViewPager)container).addView(views.get(position));
		
		return views.get(position);
	}
}
