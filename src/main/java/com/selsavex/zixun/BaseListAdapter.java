/*
 * Base RecyclerView adapter that holds a list supplied by the caller and a layout inflater built
 * from the context. It counts zero rows while no list is set.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected List<? extends T> mList;

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<? extends T> list) {
        // Keeps the caller's list itself and redraws every row.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

}
