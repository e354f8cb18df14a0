/*
 * Backs a ViewPager with ImageViewPagerEntity pages, building each page view from the entity's
 * type. Type 1 shows a loading drawable, type 2 a failure drawable, and any other type a zoomable
 * PhotoView that ImageLoader fills from the entity's url. One sentinel entity, addEntity, is kept
 * last by setData and appended by setDataWithAddButton only in edit mode.
 */
package com.quavavo.o2o.ui.imgs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsavex.image.ImageLoader;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.imgs.entity.ImageViewPagerEntity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public final class ImageViewPagerAdapter extends PagerAdapter {
	
	private final Context context;
	private List<ImageViewPagerEntity> items = new ArrayList<>();
	private ImageViewPagerEntity addEntity = new ImageViewPagerEntity(1);
	
	public ImageViewPagerAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and rebuild every page on
		// notifyDataSetChanged, so replaced entities and type changes show up.
		return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}
	
	/**
	 * The returned view itself is the page key, which is why isViewFromObject compares by identity
	 * and destroyItem removes the object as a View.
	 */
	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View imageView = null;
		Logger.info("adfasdfa", "create:" + position);
		final ImageViewPagerEntity entity = items.get(position);
		String url=entity.getImageUrl();
		switch (entity.getType()) {
		
		case 1:
			imageView = new ImageView(context);
			((ImageView) imageView).setImageResource(R.drawable.image_loding);
			((ImageView) imageView).setOnClickListener(clickListener);
			view.addView(imageView);
			break;
		case 2:
			imageView = new ImageView(context);
			((ImageView) imageView).setImageResource(R.drawable.image_fail_big);
			((ImageView) imageView).setOnClickListener(clickListener);
			view.addView(imageView);
			break;
		default:
			imageView = new PhotoView(context);
			((PhotoView) imageView).setOnClickListener(clickListener);
			
			((PhotoView) imageView).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// With no listener set, the long click is not consumed (false).
					return longClickListener != null ? longClickListener.onLongClick2(v, entity) : false;
				}
			});
			ImageLoader.display(context, url, (PhotoView) imageView);
			((PhotoView) imageView).setTag(R.id.imageViewPage,url);
			((PhotoView) imageView).setTag(R.id.imageViewPagePosition,position);
			view.addView(imageView);
			break;
		}
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Logger.info("adfasdfa", "destroy:" + position);
		container.removeView((View) object);
	}
	
	public void setData(List<ImageViewPagerEntity> _data) {
		// Appends rather than replaces. The sentinel is removed, _data is added after the existing
		// pages, and the sentinel is re-added last. For example, 3 pages plus sentinel given 2
		// more become 5 pages plus sentinel.
		if (_data.size() > 0) {
			items.remove(addEntity);
			items.addAll(_data);
			addEntity.setType(1);
			items.add(addEntity);
			notifyDataSetChanged();
		}
		
	}
	
	public void setDataWithAddButton(List<ImageViewPagerEntity> _data, boolean isEdit) {
		// Null or empty input returns early without a refresh. Otherwise _data, every page loaded
		// so far, replaces the pages.
		if (_data == null || !(_data.size() > 0)) {
			return;
		}
		items.clear();
		items.addAll(_data);
		addEntity.setType(1);
		// The sentinel is appended only in edit mode; otherwise it stays out of items.
		if (isEdit) {
			items.add(addEntity);
		}
		notifyDataSetChanged();
	}
	
	private View.OnClickListener clickListener;
	
	public void setOnPageClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}
	
	private OnImageLongClickListener longClickListener;
	
	public void setOnLongClickListener(OnImageLongClickListener listener) {
		longClickListener = listener;
	}
	
	public interface OnImageLongClickListener {
		boolean onLongClick2(View v, ImageViewPagerEntity entity);
	}
	
	public ImageViewPagerEntity getAddEntity() {
		return addEntity;
	}
	
	public void setAddEntity(ImageViewPagerEntity addEntity) {
		this.addEntity = addEntity;
	}
	/**
	 * Does not call notifyDataSetChanged, so the caller must, or the pager's count and the list
	 * drift apart.
	 */
	public void removeAddEntity() {
		items.remove(addEntity);
	}
}
