package com.quavavo.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.model.ImgAndContent;

import java.util.List;

/**
 * The rows of the "more" settings list: icon, title and a spinner while the row is busy; a
 * disabled row takes no taps.
 */
public class MoreAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImgAndContent> items;

    public MoreAdapter(Context context, List<ImgAndContent> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImgAndContent getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).enable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.o2o_more_item, parent, false);
        }
        ImgAndContent item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.getImageId());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        convertView.findViewById(R.id.progressBar2).setVisibility(item.progress ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
