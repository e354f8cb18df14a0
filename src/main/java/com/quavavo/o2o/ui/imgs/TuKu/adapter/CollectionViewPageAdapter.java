/*
 * Pages a list of gallery entries in a ViewPager, showing either a zoomable photo or a loading or
 * failure placeholder depending on each entry's state. upDate replaces or appends entries and
 * keeps at most one trailing placeholder entry, nullEntity, whose state it sets. Every page is
 * rebuilt after each change. The click listener is read when a page is created, so pages made
 * before setOnClickListener keep the old one. The long-click listener is read at each long press.
 */
package com.quavavo.o2o.ui.imgs.TuKu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsavex.o2o.imageloader.ImageLoader;
import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class CollectionViewPageAdapter extends PagerAdapter {
    private List<GalleryEntity> list = new ArrayList<GalleryEntity>();
    /**
     * Placeholder entry appended by upDate. The same instance is reused, so it can be removed from
     * the list before being added again.
     */
    private GalleryEntity nullEntity = new GalleryEntity(1);

    private Context context;
    private View.OnClickListener mClickListener;
    private OnLongClickListener onLongClickListener;

    public CollectionViewPageAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // changed placeholder state shows at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final GalleryEntity entity = list.get(position);
        final String srcUrl = entity.getImg_url();
        int state = entity.getImg_state();

        ImageView imageView = null;
        // State 1 shows the loading image, state 2 shows the failure image, and any other value
        // loads srcUrl into a PhotoView.
        switch (state) {
            case 1://加载图标
                imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.image_loding);
                imageView.setOnClickListener(mClickListener);
                container.addView(imageView);
                break;
            case 2://失败图标
                ImageView errorImage = new ImageView(context);
                errorImage.setImageResource(R.drawable.image_fail_big);
                errorImage.setOnClickListener(mClickListener);
                container.addView(errorImage);
                imageView = errorImage;
                break;
            default://图
                PhotoView view = new PhotoView(context);
                ImageLoader.loadFitXImage(context, srcUrl, (ImageView) view, R.drawable.image_loding, R.drawable.image_fail_big_no_click, null);
                view.setOnClickListener(mClickListener);
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onLongClickListener != null) {
                            // The listener gets the live list and the page position, so it can act
                            // on neighbouring entries.
                            return onLongClickListener.onLongClick(v, entity, list, position);
                        }
                        return false;
                    }
                });
                // The tags carry the URL and position for click handlers that receive only the
                // view.
                view.setTag(R.id.imageViewPage, srcUrl);
                view.setTag(R.id.imageViewPagePosition, position);
                container.addView(view);
                imageView = view;
                break;
        }

        return imageView;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * @param glEntity     图片数据
     * @param isAdd        是否追加数据:true是，false否
     * @param isAddNull    是否追加底部图标:true是，false否
     * @param nullEntityType 图标状态:若追加，{@link GalleryEntity}中底部图标的状态().
     */
    public void upDate(List<GalleryEntity> glEntity, boolean isAdd, boolean isAddNull, int nullEntityType) {
        // With non-empty input, isAdd false makes the adapter hold the caller's list itself, and
        // true appends to the current list. With empty or null input, isAdd false clears the list
        // and true keeps it. In every case the placeholder is removed and then added again at the
        // end only if isAddNull is true. Example: 3 entries plus the placeholder, with 2 appended
        // and isAddNull true, gives 6 entries with the placeholder last.
        synchronized (list) {
            if (glEntity != null && glEntity.size() > 0) {
                if (!isAdd) {
                    list = glEntity;
                } else {
                    list.addAll(glEntity);
                }
            } else if (!isAdd) {
                list.clear();
            }

            list.remove(nullEntity);
            if (isAddNull) {
                nullEntity.setImg_state(nullEntityType);
                list.add(nullEntity);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        View view = (View) object;
        // Removes the page view so the pager can recreate it later.
        container.removeView(view);
    }

    public interface OnLongClickListener {
        boolean onLongClick(View v, GalleryEntity entity, List<GalleryEntity> list, int position);
    }


    public GalleryEntity getNullEntity() {
        return nullEntity;
    }

    public void setNullEntity(GalleryEntity nullEntity) {
        this.nullEntity = nullEntity;
    }
}
