/*
 * Feeds a staggered-grid RecyclerView with PicBean cells, with an optional single header that
 * setHeaderView places at position 0. RecyclerView positions include that header slot, so
 * onBindViewHolder converts them with getDataPosition before indexing items, while the holder
 * keeps the raw position for its click handler. Each cell is half the screen wide and as tall as
 * the picture's aspect ratio demands. imageMode chooses the url field and title visibility at bind
 * time.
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
import com.quavavo.o2o.ui.imgs.vo.PicBean;

public class PicWaterfallsAdapter extends ListRecyclerAdapter<PicBean> {


    private final LayoutInflater inflater;

    //头部View的数量
    private int headerCount = 0;
    //是否有头部
    private boolean hasHeader = false;
    //小条目需要添加的头部
    private View headerView;

    /**
     * Read in onBindViewHolder: 1 loads the image url with the title hidden, 2 picurl with it
     * shown, 3 thumb shown, and anything else thumb hidden. A change affects only cells bound
     * afterwards.
     */
    int imageMode = 1;
    private static final String TAG = PicWaterfallsAdapter.class.getSimpleName();

    public PicWaterfallsAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * 为瀑布流添加头部并且绘制头部
     *
     * @param view 瀑布流头部View
     */
    public void setHeaderView(View view) {
        // Count and flag are set together. getItemCount, getItemViewType and getDataPosition each
        // read one of them, so all three shift at once.
        this.headerView = view;
        this.headerCount = 1;
        this.hasHeader = true;
    }


    @Override
    public int getItemCount(){
        return super.getItemCount() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 is the header, and only after setHeaderView; every other
        // position is a picture cell of type 1.
        if (this.headerCount == 1 && position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * 返回正确的索引
     */
    public int getDataPosition(int posi) {
        // Example: with a header, position 1 is items index 0; without one, positions pass through
        // unchanged.
        return hasHeader ? posi - headerCount : posi;
    }
    @Override
    public ListRecyclerAdapter.ViewHolder<PicBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case 0:
                // viewType 0 reuses the one headerView instance, so setHeaderView must come before
                // the header is shown.
                v = headerView;
                break;
            case 1:
                v = this.inflater.inflate(R.layout.item_image_waterfalls, parent, false);
                break;
            default:
                break;
        }

        final ViewHolder<PicBean> holder = new ListRecyclerAdapter.ViewHolder<>(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The listener gets holder.getItemPosition() and the item set during bind,
                    // both read at click time rather than at creation.
                    final int itemPosition = holder.getItemPosition();
                    itemClickListener.onItemClick(holder,holder.getItem(), itemPosition, imageMode);
                }
            }
        });
        return holder;
    }


    @Override
    public void onBindViewHolder(ListRecyclerAdapter.ViewHolder<PicBean> holder, int position) {
        ViewHolder<PicBean> ho = holder;
        int pos = getDataPosition(position);
        // setItemPosition gets the adapter position, not pos, so it still counts the header.
        ho.setItemPosition(position);
        switch (ho.getItemViewType()) {
            case 0://需要添加头部
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) ho.getItemView().getLayoutParams();
                // getLayoutParams returns null until params have been set on the view, so full-span
                // params are created and set on the view in that case.
                if (layoutParams == null) {
                    layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ho.getItemView().setLayoutParams(layoutParams);
                }
                // setFullSpan(true) makes the header occupy every column of the staggered grid
                // instead of one.
                layoutParams.setFullSpan(true);
                break;
            default:
                PicBean item = this.items.get(pos);
                ho.setItem(item);
                final ImageView imageView = (ImageView) ho.findView(R.id.item_image_wate_netimg);
                int screeWidth = context.getResources().getDisplayMetrics().widthPixels;
                //设置显示的宽
                int imgWidth = screeWidth / 2;
                // Example: a screen 720 px wide gives imgWidth 360, and a 400x300 picture gets
                // round(360 / 400 * 300) = 270 px of height.
                int imgHeight = Math.round(imgWidth * 1.0f / item.getWidth() * item.getHeight());
                ViewGroup.LayoutParams params = imageView.getLayoutParams();

                // Only the height is changed; the width stays as the item layout defines it.
                params.height = imgHeight;
                imageView.setLayoutParams(params);
                TextView textView= (TextView) ho.findView(R.id.item_image_wate_tv);
                textView.setText(item.getTitle());
                // Each case loads one url field and sets the title's visibility together, so the
                // mode and the title stay in step.
                try {
                    switch (imageMode) {
                        case 1:
                            ImageLoader.displayWithOptions(context, item.getImg_url(), imageView, R.drawable.ic_default, R.drawable.image_fail, imgWidth, imgHeight, null);
                            textView.setVisibility(View.GONE);
                            break;
                        case 2:
                            ImageLoader.displayWithOptions(context, item.getPicurl(), imageView, R.drawable.ic_default, R.drawable.image_fail,  imgWidth, imgHeight,null);
                            textView.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ImageLoader.displayWithOptions(context, item.getThumb(), imageView, R.drawable.ic_default, R.drawable.image_fail,  imgWidth,imgHeight, null);
                            textView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            ImageLoader.displayWithOptions(context, item.getThumb(), imageView, R.drawable.ic_default, R.drawable.image_fail,  imgWidth, imgHeight,null);
                            textView.setVisibility(View.GONE);
                            break;
                    }
                } catch (Throwable e) {
                    // Throwable is caught, so errors as well as exceptions from the load are
                    // logged and replaced by the failure drawable.
                    Logger.errorWithCause(TAG, e.getMessage(), e);
                    imageView.setImageResource(R.drawable.image_fail);
                }
                break;

        }
    }

    OnPicClickListener itemClickListener;

    public void setOnItemClickListener(OnPicClickListener listener) {
        itemClickListener = listener;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    public interface OnPicClickListener {
        void onItemClick(final ViewHolder holder, final PicBean picBean, final int position, final int imgMode);
    }
}
