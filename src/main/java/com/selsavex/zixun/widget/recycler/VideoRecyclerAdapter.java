package com.selsavex.zixun.widget.recycler;

import android.content.Context;

import com.selsavex.zixun.model.ImageEntity;

import java.util.ArrayList;

/** The picked images of an answer, where the first entry may be its video (shown with a play mark). */
public class VideoRecyclerAdapter extends RecyclerAdapter {

    public VideoRecyclerAdapter(Context context) {
        super(context);
    }

    /** The pictures alone, without the video. */
    public ArrayList<ImageEntity> getImageUrls() {
        ArrayList<ImageEntity> images = new ArrayList<>();
        for (ImageEntity entity : getUrls()) {
            if (!entity.isVideo()) {
                images.add(entity);
            }
        }
        return images;
    }
}
