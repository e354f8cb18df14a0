/*
 * Supplies ViewPager pages for a list of CollectionEntity, choosing the view by entity type. Type
 * 1 shows a loading image, type 2 a failure image, and any other type a zoomable PhotoView loaded
 * from the entity's src. Each page view is itself the key object, and setData replaces the list
 * and forces every page to be rebuilt.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.callback;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsavex.image.ImageLoader;
import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public final class PicPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CollectionEntity> entities = new ArrayList<>();
    private CollectionEntity placeholderEntity = new CollectionEntity(1);
    private LongClickCallback longClickListener;
    private View.OnClickListener clickListener;

    public PicPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so a changed entity type shows up even at an unchanged position.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Holds because instantiateItem returns the added view itself as the page key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        CollectionEntity entity = entities.get(position);
        final String src = entity.getSrc();
        switch (entity.getType()) {
            case 1:
                ImageView imgLoading = new ImageView(context);
                imgLoading.setImageResource(R.drawable.image_loding);
                // The plain click listener goes on every kind of page, but only the PhotoView gets
                // long-click handling.
                imgLoading.setOnClickListener(clickListener);
                container.addView(imgLoading);
                return imgLoading;
            case 2:
                //加载失败
                ImageView imgError = new ImageView(context);
                imgError.setImageResource(R.drawable.image_fail_big);
                imgError.setOnClickListener(clickListener);
                container.addView(imgError);
                return imgError;
            default:
                final PhotoView img = new PhotoView(context);
                ImageLoader.display(context, src, img);
                img.setOnClickListener(clickListener);
                img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // With no callback set, the long click is not consumed.
                        return null != longClickListener && longClickListener.onLongClick();
                    }
                });
                // The source URL and position are stored as view tags, so a listener that receives
                // only the view can tell which picture it shows.
                img.setTag(R.id.imageViewPage, src);
                img.setTag(R.id.imageViewPagePosition, position);
                container.addView(img);
                return img;
        }
    }

    public void setLongClickCallback(LongClickCallback longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<CollectionEntity> entities) {
        // The list is cleared first, so null or empty input leaves the pager with no pages;
        // otherwise the given entries are added to the adapter's own list.
        this.entities.clear();
        if (entities != null && entities.size() > 0) {
            this.entities.remove(placeholderEntity);
            this.entities.addAll(entities);
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem for the same page view.
        container.removeView((View) object);
    }

    public CollectionEntity getPlaceholderEntity() {
        return placeholderEntity;
    }

    public void setPlaceholderEntity(CollectionEntity placeholderEntity) {
        this.placeholderEntity = placeholderEntity;
    }

    public interface LongClickCallback {
        boolean onLongClick();
    }
}
