/*
 * Feeds a ViewPager from its own list of GalleryEntity items and builds one view per page on
 * demand. The entity's img_state picks the view: states 1 and 2 get a plain ImageView with a fixed
 * drawable, and any other state gets a PhotoView loaded through ImageLoader, whose callback writes
 * 0 or 2 back to the entity. Because getItemPosition answers POSITION_NONE, every
 * notifyDataSetChanged rebuilds the live pages from the current states. The presenter sets
 * currentIndex, which getCurrentItem and updateItem use.
 */
package com.quavavo.o2o.ui.imgs.tuku.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;
import com.selsavex.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * The browser's pages, one picture each: loading and failed pictures show their placeholder, a loaded
 * one a zoomable view; the load result is kept as the picture's img_state (0 shown, 2 failed).
 */
public class GalleryAdapter extends PagerAdapter {

    public interface GalleryItemLongClickListener {
        /**
         * The returned boolean becomes the long-click's consumed result.
         */
        boolean onItemLongClick(View view, GalleryEntity item, List<GalleryEntity> data, int index);
    }

    private final Context context;
    /**
     * setData fills this list, and getData returns the list itself rather than a copy.
     */
    private final List<GalleryEntity> data = new ArrayList<GalleryEntity>();
    private int currentIndex;
    private View.OnClickListener itemClickListener;
    private GalleryItemLongClickListener itemLongClickListener;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GalleryEntity> entities) {
        // The caller's list is copied, not kept, so later changes to it do not reach the pager
        // until setData runs again.
        data.clear();
        data.addAll(entities);
        notifyDataSetChanged();
    }

    public List<GalleryEntity> getData() {
        return data;
    }

    /**
     * The index is not range-checked. Callers must keep it below data's size before getCurrentItem
     * or updateItem runs.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public GalleryEntity getCurrentItem() {
        // An empty list gives null instead of indexing.
        return data.isEmpty() ? null : data.get(currentIndex);
    }

    /** Puts the entity in the current picture's place. */
    public void updateItem(GalleryEntity entity) {
        if (!data.isEmpty()) data.set(currentIndex, entity);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(GalleryItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate each existing page on
        // notifyDataSetChanged. This is how a changed img_state, for example after a retry, is
        // redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final GalleryEntity entity = data.get(position);
        ImageView view;
        // For example, after a failed load the state is 2 and the page shows image_fail_big. It
        // stays that way until the state becomes 0 and the pages are rebuilt.
        if (entity.getImg_state() == 1 || entity.getImg_state() == 2) {
            view = new ImageView(context);
            view.setImageResource(entity.getImg_state() == 1 ? R.drawable.image_loding : R.drawable.image_fail_big);
        } else {
            view = new PhotoView(context);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener set this returns false, so the long press is not consumed.
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick(v, entity, data, position);
                }
            });
            // The callback only records the outcome on the entity and does not refresh the page.
            // The new state takes effect the next time this page is instantiated.
            ImageLoader.display(context, entity.getImg_url(), view, R.drawable.image_loding, R.drawable.image_fail_big,
                    new ImageLoader.ImageCallback() {
                        @Override
                        public void onLoaded(boolean success, Bitmap bitmap) {
                            entity.setImg_state(success ? 0 : 2);
                        }
                    });
        }
        // The same click listener serves every page. A null listener clears clicks.
        view.setOnClickListener(itemClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem added and returned for this position.
        container.removeView((View) object);
    }
}
