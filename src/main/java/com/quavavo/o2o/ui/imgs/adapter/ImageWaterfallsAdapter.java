/*
 * Feeds a staggered-grid RecyclerView with ImageEntity cells, optionally preceded by one header
 * view at position 0. After setHeaderView, getItemCount adds one slot, getItemViewType reports 0
 * for it, and getDataPosition subtracts one to reach the items index. Each cell is half the screen
 * wide with a height in the image's aspect ratio, and imageMode picks the url loaded and whether
 * the title shows.
 */
package com.quavavo.o2o.ui.imgs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.image.ImageLoader;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.ListRecyclerAdapter;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.imgs.entity.ImageEntity;

public final class ImageWaterfallsAdapter
		extends ListRecyclerAdapter<ImageEntity> {
	private final LayoutInflater inflater;
	//头部View的数量
	private int headerCount = 0;
	//是否有头部
	private boolean hasHeader = false;
	//小条目需要添加的头部
	private View headerView;
	/**
	 * 1 loads getImg_url and hides the title; any other value loads getPicurl and shows it. The
	 * value is read at bind time.
	 */
	int imageMode = 1;
	
	public ImageWaterfallsAdapter(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 为瀑布流添加头部并且绘制头部
	 *
	 * @param view 瀑布流头部View
	 */
	public void setHeaderView(View view) {
		// The only way to turn the header on; nothing here removes it, and this one view instance
		// serves every header holder.
		this.headerView = view;
		this.headerCount = 1;
		this.hasHeader = true;
	}
	
	
	@Override
	public int getItemCount() {
		return super.getItemCount() + headerCount;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (this.headerCount == 1 && position == 0) {
			return 0;
		}
		return 1;
	}
	
	/**
	 * 返回正确的索引
	 */
	public int getDataPosition(int posi) {
		// Example: with a header, adapter position 3 maps to items index 2; without one, the
		// position is returned unchanged.
		return hasHeader ? posi - headerCount : posi;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = null;
		switch (viewType) {
		case 0:
			// The header must be set before a header row is created, since viewType 0 takes
			// headerView as it is.
			v = headerView;
			break;
		case 1:
			v = this.inflater.inflate(R.layout.item_image_waterfalls, parent, false);
			break;
		default:
			break;
		}
		
		final ViewHolder<ImageEntity> holder = new ViewHolder<>(v);
		// The listener is attached to the header view too, replacing any click listener it already
		// had.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					final int itemPosition = holder.getPosition();
					itemClickListener.onItemClick(holder, holder.getItem(), itemPosition, imageMode);
				}
			}
		});
		return holder;
	}
	
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder<ImageEntity> viewHolder = (ViewHolder<ImageEntity>) holder;
		int pos = getDataPosition(position);
		// setPosition receives the adapter position, header slot included, not pos.
		viewHolder.setPosition(position);
		// The branch follows the holder's e() value, and 0 takes the header path.
		switch (viewHolder.e()) {
		case 0://需要添加头部
			StaggeredGridLayoutManager.LayoutParams layoutParams =
					(StaggeredGridLayoutManager.LayoutParams) viewHolder.getItemView().getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				viewHolder.getItemView().setLayoutParams(layoutParams);
			}
			layoutParams.a();
			break;
		default:
			ImageEntity item = this.items.get(pos);
			viewHolder.setItem(item);
			ImageView imageView = (ImageView) viewHolder.findView(R.id.item_image_wate_netimg);
			// Example: a screen 1080 px wide gives imgWidth 540, and an 800x600 image gets height
			// round(540 / 800 * 600) = 405. A width of 0 or less falls back to a square cell.
			int screeWidth = context.getResources().getDisplayMetrics().widthPixels;
			//设置显示的宽
			int imgWidth = screeWidth / 2;
			//图片的长款比
			int imgHeight = item.getWidth() > 0
					? Math.round(imgWidth * 1.0f / item.getWidth() * item.getHeight()) : imgWidth;
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.height = imgHeight;
			imageView.setLayoutParams(params);
			// A load failure is logged, and the cell shows the failure drawable instead.
			try {
				ImageLoader.displayWithOptions(context,
						imageMode == 1 ? item.getImg_url() : item.getPicurl(), imageView, R.drawable.ic_default,
						R.drawable.image_fail, imgWidth, imgHeight, null);
			} catch (Exception e) {
				Logger.errorWithCause("GalleryWaterfallsAdapter", e.getMessage(), e);
				imageView.setImageResource(R.drawable.image_fail);
			}
			TextView textView= (TextView) viewHolder.findView(R.id.item_image_wate_tv);
			textView.setText(item.getTitle());
			textView.setVisibility(imageMode==1?View.GONE:View.VISIBLE);
			break;
		
		}
	}
	
	OnImageClickListener itemClickListener;
	
	public void setOnItemClickListener(OnImageClickListener listener) {
		itemClickListener = listener;
	}
	
	public void setImageMode(int imageMode) {
		this.imageMode = imageMode;
	}
	
	public interface OnImageClickListener {
		void onItemClick(final ViewHolder holder,
						 final ImageEntity imageEntity, final int position, final int imgMode);
	}
}
