package com.selsavex.zixun;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a list's header view; nothing in it is bound.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
