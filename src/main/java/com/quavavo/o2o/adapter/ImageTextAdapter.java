/*
 * Item adapter that shows only a title on each row, with a different first row. Row 0 shows the
 * user photo and hides the info view, and later rows do the reverse. Views are found through
 * ViewFinder. The list given to the constructor is passed to the base class and also kept here for
 * counting and titles.
 */
package com.quavavo.o2o.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.base.BaseItemAdapter;
import com.quavavo.o2o.model.ImgAndContent;

import java.util.ArrayList;
import java.util.List;

public final class ImageTextAdapter extends BaseItemAdapter<ImgAndContent> {
    private List<ImgAndContent> items;

    public ImageTextAdapter(Context cnt, ArrayList<ImgAndContent> user) {
        super(cnt, user);
        // Holds the same list object rather than a copy, so the caller's later changes to it show
        // up in getCount.
        items = user;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final void bindView(View convertView, int position) {
        // An empty list binds nothing.
        if (items.size() != 0) {
            ImageView image_userphoto = ViewFinder.findView(convertView, R.id.image);
            ImageView user_photo = ViewFinder.findView(convertView, R.id.user_photo);
            TextView title = ViewFinder.findView(convertView, R.id.title);
            TextView content = ViewFinder.findView(convertView, R.id.content);
            TextView info = ViewFinder.findView(convertView, R.id.info);
            TextView height_line = ViewFinder.findView(convertView, R.id.height_line);
            TextView height = ViewFinder.findView(convertView, R.id.height);
            // The large image, the height views and the content are hidden on every row.
            image_userphoto.setVisibility(View.GONE);
            if (position == 0) {
                user_photo.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
            } else {
                user_photo.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
            }
            height.setVisibility(View.GONE);
            height_line.setVisibility(View.GONE);
            title.setText(items.get(position).getTitle());
            content.setVisibility(View.GONE);
        }
    }
}
