package com.selsavex.zixun;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;

/**
 * One picked picture in the comment dialog's image row (layout_write_diary_picture): the picture,
 * and its delete mark. Taps go to the listener with the holder's position.
 */
public class ImageItemHolder extends RecyclerView.ViewHolder {

    public interface ImageItemListener {
        void onDeleteClick(View view, int position);

        void onImageClick(View view, int position);
    }

    public final JiaSimpleDraweeView imageView;
    public final View deleteView;

    public ImageItemHolder(View itemView, final ImageItemListener listener) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_view);
        deleteView = itemView.findViewById(R.id.img_del);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(v, getAdapterPosition());
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(v, getAdapterPosition());
            }
        });
    }
}
