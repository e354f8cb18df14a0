/*
 * Shows a grid of picked-image tiles, with an "add" tile after them while fewer than
 * imageSizeDefault images are held. A data observer registered in the constructor recomputes
 * localPostion on every change notification, so callers that edit the list from getUrls must
 * notify afterwards. Binding chooses local-file or URL loading for each image. Taps go to the
 * listener. A tile's cross removes its entry, notifies, and then calls setImageCountHit.
 */
package com.selsavex.zixun.widget.recycler;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.ImageEntity;

import java.util.ArrayList;

/**
 * The picked images of a question or answer being written: a tile per image (a tap opens it large,
 * its cross removes it) and, below the limit, an "add" tile that opens the picker. Images already
 * on the server (http URLs) come first; localPostion is where the local ones, still to upload,
 * begin.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAddImageClickListener {
        /** An image was removed: the page may update its limits and its send button. */
        void setImageCountHit();

        void navigateToPickImage();

        void showLargeImage(int position);
    }

    /**
     * Images fill positions 0 to urls.size()-1, and the add tile, when shown, takes the next one.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    protected final Context context;
    /**
     * Callers change this list in place through getUrls; localPostion follows only after a notify
     * call.
     */
    private final ArrayList<ImageEntity> urls = new ArrayList<>();
    /**
     * When the count reaches this cap, the add tile is dropped; with 9, eight images give 9 items
     * and nine images also give 9.
     */
    private int imageSizeDefault = 9;
    /**
     * May stay null, so every call through it is checked first.
     */
    public OnAddImageClickListener listener;
    /**
     * Number of leading entries whose URL starts with "http"; for [http, http, local path, http]
     * it is 2.
     */
    public int localPostion;

    public RecyclerAdapter(Context context) {
        this.context = context;
        // This observer hears the adapter's own notifyDataSetChanged calls too, such as deletion
        // and setImageSizeDefault, through onChanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateLocalPosition();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateLocalPosition();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateLocalPosition();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateLocalPosition();
            }
        });
    }

    /**
     * The scan stops at the first null or non-http URL, so later http entries are not counted.
     */
    private void updateLocalPosition() {
        int position = 0;
        while (position < urls.size() && urls.get(position).getUrl() != null
                && urls.get(position).getUrl().startsWith("http")) {
            position++;
        }
        localPostion = position;
    }

    public ArrayList<ImageEntity> getUrls() {
        return urls;
    }

    /**
     * The item count depends on the cap, so the list is redrawn whenever the cap changes.
     */
    public void setImageSizeDefault(int imageSizeDefault) {
        this.imageSizeDefault = imageSizeDefault;
        notifyDataSetChanged();
    }

    public void setOnAddImageClickListener(OnAddImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return urls.size() < imageSizeDefault ? urls.size() + 1 : urls.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the add tile can sit at urls.size(), because getItemCount adds it only below the
        // cap.
        return position < urls.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 80 dp converted to pixels; at density 2.0 the tile is 160 px square.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        FrameLayout tile = new FrameLayout(context);
        tile.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        if (viewType == TYPE_ADD) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xfff5f5f5);
            tile.addView(add, new FrameLayout.LayoutParams(size, size));
            // The add tile keeps no child views, so a bare holder is enough.
            return new RecyclerView.ViewHolder(tile) {
            };
        }
        return new ImageHolder(tile, size);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ImageHolder)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // the tap.
                    if (listener != null) listener.navigateToPickImage();
                }
            });
            return;
        }
        ImageHolder imageHolder = (ImageHolder) holder;
        ImageEntity image = urls.get(position);
        String url = image.getUrl();
        if (url != null && !url.startsWith("http") && !url.contains("://")) {
            imageHolder.image.setLocalImage(url);
        } else {
            imageHolder.image.setImageUrl(url);
        }
        imageHolder.playMark.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier deletions shift it; it is
                // negative while the holder has none.
                int current = holder.getAdapterPosition();
                if (listener != null && current >= 0) listener.showLargeImage(current);
            }
        });
        imageHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                // Rejects a stale or negative position before removing anything from urls.
                if (current < 0 || current >= urls.size()) {
                    return;
                }
                urls.remove(current);
                // The full refresh runs the observer, which recomputes localPostion, and brings
                // the add tile back once the count drops below the cap.
                notifyDataSetChanged();
                if (listener != null) listener.setImageCountHit();
            }
        });
    }

    /**
     * Views are added in order, so the image lies at the bottom, the play mark over it and the
     * cross on top.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        final JiaSimpleDraweeView image;
        final TextView delete;
        final TextView playMark;

        ImageHolder(FrameLayout tile, int size) {
            super(tile);
            Context context = tile.getContext();
            image = new JiaSimpleDraweeView(context);
            tile.addView(image, new FrameLayout.LayoutParams(size, size));
            playMark = new TextView(context);
            playMark.setText("\u25b6");
            playMark.setTextColor(0xffffffff);
            tile.addView(playMark, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            delete = new TextView(context);
            delete.setText("\u00d7");
            delete.setTextColor(0xffffffff);
            delete.setBackgroundColor(0x99000000);
            delete.setGravity(Gravity.CENTER);
            // The cross is a quarter of the tile; for 160 px it is 40 px, pinned to the top end
            // corner.
            int deleteSize = size / 4;
            tile.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));
        }
    }
}
