/*
 * Feeds a grid of face items. It inflates one cell layout per new view and caches that cell's
 * image view and original background in a holder stored as the view's tag. Each cell is drawn one
 * of three ways: the delete icon with no background, a face with text shown on the background and
 * tagged with its item, or an empty blank cell.
 */
package cn.xiaoneng.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import cn.xiaoneng.face.FaceItem;

public final class FaceAdapter extends BaseAdapter
{
	final class FaceViewHolder
	{
		public ImageView icon;
		/**
		 * The background of the freshly inflated cell, kept so it can be restored after a delete
		 * or blank cell has cleared it on the same recycled view.
		 */
		public Drawable background;
	}

	private LayoutInflater inflater;
	private List<FaceItem> faces;
	/**
	 * Set once from list.size() in the constructor, so getCount ignores items added to or removed
	 * from the list later.
	 */
	private int count = 0;
	
	public FaceAdapter(Context context, List<FaceItem> list)
	{
		inflater = LayoutInflater.from(context);
		faces = list;
		count = list.size();
	}
	
	@Override
	public final int getCount()
	{
		return count;
	}

	@Override
	public final Object getItem(int position)
	{
		return faces.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		
		FaceItem faceitem = faces.get(position);
		FaceViewHolder faceviewholder;
		if (convertView == null)
		{
			faceviewholder = new FaceViewHolder();
			convertView = inflater.inflate(com.chat.sdk.R.layout.xn_item_facelist, null);
			faceviewholder.icon = (ImageView) convertView.findViewById(com.chat.sdk.R.id.item_iv_face);
			faceviewholder.background = convertView.getBackground();
			convertView.setTag(faceviewholder);
		}
		else
		{
			faceviewholder = (FaceViewHolder) convertView.getTag();
		}
		if (faceitem.getIconResId() == com.chat.sdk.R.drawable.face_del_icon)
		{
			convertView.setBackgroundDrawable(null);
			faceviewholder.icon.setImageResource(faceitem.getIconResId());
		}
		else
		{
			if (!TextUtils.isEmpty(faceitem.getText()))
			{
				// Only text faces carry their FaceItem as the icon's tag; delete and blank cells
				// don't set it.
				faceviewholder.icon.setTag(faceitem);
				convertView.setBackgroundDrawable(faceviewholder.background);
				faceviewholder.icon.setImageResource(faceitem.getIconResId());
				
			}
			else
			{
				convertView.setBackgroundDrawable(null);
				faceviewholder.icon.setImageDrawable(null);
				
			}
		}
		
		return convertView;
		
	}
}
