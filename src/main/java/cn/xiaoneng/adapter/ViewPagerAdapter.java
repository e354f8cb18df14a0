/*
 * Pages like ListPagerAdapter: the view at each position is added on instantiate, returned as its
 * own key and removed on destroy, so isViewFromObject checks identity.
 */
package cn.xiaoneng.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter
{
	/**
	 * The empty initial list is replaced by the constructor argument, so the adapter shares the
	 * caller's list and getCount follows later changes to it.
	 */
	List <View> views = new ArrayList<View>();
	
	public ViewPagerAdapter(List<View> list)
	{
		views = list;
	}
	
	@Override
	public final Object instantiateItem(View container, final int position)
	{
		((ViewPager)container).addView(views.get(position));    
		return views.get(position);
	}
	
	@Override
	public final void destroyItem(View container, int position, Object object)
	{
		((ViewPager)container).removeView(views.get(position));
	}
	
	@Override
	public final int getCount()
	{
		return views.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		return view==object;
	}
}
