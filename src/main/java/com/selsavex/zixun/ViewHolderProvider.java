package com.selsavex.zixun;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into sections: rows with the same header id share one section
 * header, which SectionDecoration draws above the section's first row (and keeps at the top
 * while the section scrolls).
 */
public interface ViewHolderProvider {

    long getHeaderId(int position);

    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    int getItemCount();
}
