/*
 * Feeds a staggered-grid RecyclerView with gallery entries, optionally preceded by one header view
 * at position 0. getNowPosition shifts adapter positions by the header count, so data indices stay
 * zero-based. The header spans all columns, while each item sizes its image to half the screen
 * width and keeps the image's aspect ratio. Clicks on any row, header included, go to one
 * onChangeListener with the holder's entity, index and gallery type.
 */
package com.quavavo.o2o.ui.imgs.TuKu.adapter;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.o2o.imageloader.ImageLoader;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.SimpleRecyclerAdapter;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;

import java.util.List;

public class GalleryWaterfallsAdapter extends SimpleRecyclerAdapter<GalleryEntity> {
    private onChangeListener onChangeListener;
    private View headView;

    /**
     * 1 once a header has been added, else 0. It is added to the item count and used to offset
     * positions.
     */
    private int headViewSize = 0;//是否有头布局
    private boolean isAddHead = false;
    private final LayoutInflater from;

    public GalleryWaterfallsAdapter(Context mContext, List<GalleryEntity> data) {
        super(mContext, data);
        this.from = LayoutInflater.from(mContext);
    }

    /**
     * After this call the header is counted in getItemCount and takes position 0. Calling it again
     * keeps a single header that uses the newer view.
     */
    public void addHeadView(View headView) {
        this.headView = headView;
        this.headViewSize = 1;
        isAddHead = true;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headViewSize;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        // Type 0 is the header and type 1 is every data row.
        if (headViewSize == 1 && position == 0) {
            type = 0;
        }
        return type;

    }

    @Override
    public ViewHolder<GalleryEntity> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                // Reuses the view given to addHeadView instead of inflating one.
                view = headView;
                break;
            case 1:
            default:
                view = from.inflate(R.layout.item_image_waterfalls, parent, false);
                break;
        }

        final ViewHolder<GalleryEntity> viewHolder = new ViewHolder<>(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onChangeListener != null) {
                    // For the header the entity is null, so the type passed is null, and the index
                    // is the one onBindViewHolder set, which is -1 for the header.
                    onChangeListener.click(viewHolder, viewHolder.getEntity(), viewHolder.getIndex(), viewHolder.getEntity() == null ? null : viewHolder.getEntity().getGalleryType());

                }
            }
        });

        return viewHolder;
    }

    public int getNowPosition(int position) {
        // For example, with a header, adapter position 3 maps to data index 2. Without one,
        // positions are used as they are.
        return isAddHead ? position - headViewSize : position;
    }

    @Override
    public void onBindViewHolder(ViewHolder<GalleryEntity> holder, int position) {
        int nowPosition = getNowPosition(position);
        holder.setIndex(nowPosition);
        if (holder.getItemViewType() == 0) {
            // Full span makes the header stretch across all columns. Layout params are created if
            // the view has none yet.
            StaggeredGridLayoutManager.LayoutParams clp = (StaggeredGridLayoutManager.LayoutParams) holder.getRootView().getLayoutParams();
            if (clp == null) {
                clp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.getRootView().setLayoutParams(clp);
            }
            clp.setFullSpan(true);
        } else {
            GalleryEntity galleryEntity = data.get(nowPosition);
            holder.setEntity(galleryEntity);
            //****加载图片*****start*******
            ImageView netImg = (ImageView) holder.getView(R.id.item_image_wate_netimg);

            // Example: on a 1080-pixel-wide screen the width is 540. An image of 400 by 600 gets
            // height round(540 / 400 * 600) = 810, and one with an unknown size is shown square at
            // 540.
            int width = context.getResources().getDisplayMetrics().widthPixels / 2;
            int height = galleryEntity.getWidth() > 0 && galleryEntity.getHeight() > 0
                    ? Math.round((width * 1.0f / galleryEntity.getWidth()) * galleryEntity.getHeight())
                    : width;

            ViewGroup.LayoutParams layoutParams = netImg.getLayoutParams();
            layoutParams.height = height;
            netImg.setLayoutParams(layoutParams);

            // A failed load is logged and replaced by the failure image, so binding continues.
            try {
                ImageLoader.loadImage(context, galleryEntity.getImg_url(), netImg, R.drawable.ic_default, R.drawable.image_fail, width, height, null);
            } catch (Exception e) {
                Log.e("GalleryWaterfallsAdapter", e.getMessage(), e);
                netImg.setImageResource(R.drawable.image_fail);
            }
            //****加载图片*****end*******
            TextView text = (TextView) holder.getView(R.id.item_image_wate_tv);
            // The concatenation turns a null title into the text "null" rather than throwing.
            text.setText("" + galleryEntity.getTitle());
            // Titles are hidden for MT entries and shown for every other type.
            text.setVisibility(galleryEntity.getGalleryType() == IGalleryModel.GalleryType.MT ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnChangeListener(onChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface onChangeListener {
        void click(ViewHolder holder, GalleryEntity model, int index, IGalleryModel.GalleryType type);
    }
}
