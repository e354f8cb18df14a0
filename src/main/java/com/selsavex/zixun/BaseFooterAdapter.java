/*
 * Adds an optional last row with a progress bar to the list adapter. showFooter and hideFooter
 * switch a flag that adds one to the item count and send the matching insert or remove notice.
 * onBindViewHolder makes the bar visible only in the footer holder.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.zixun.widget.JiaProgressBar;

public abstract class BaseFooterAdapter<T> extends BaseListAdapter<T, RecyclerView.ViewHolder> {
    protected boolean footerShown = false;
    /**
     * Index of the footer row, taken from the item count when showFooter runs; hideFooter reuses
     * it unchanged.
     */
    protected int footerPosition;

    public BaseFooterAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (footerShown ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // 15001 is the footer view type
            case 15001:
                View view = mInflater.inflate(R.layout.progress_1, parent, false);
                return new FooterViewHolder(view);
        }
        // Returns null for every view type other than the footer; LoadMoreAdapter takes that null
        // as the cue to build a content holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (footerShown && position == footerPosition && holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void showFooter() {
        if (!footerShown) {
            // Read before footerShown turns true, so with 10 items the footer lands at index 10
            // and the count becomes 11.
            footerPosition = getItemCount();
            footerShown = true;

            notifyItemInserted(footerPosition);
        }

    }

    public void hideFooter() {
        if (footerShown) {
            footerShown = false;

            // Removes the row at the position recorded by showFooter.
            notifyItemRemoved(footerPosition);
        }

    }

    final static class FooterViewHolder extends RecyclerView.ViewHolder {
        public JiaProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (JiaProgressBar) itemView.findViewById(android.R.id.progress);
        }


    }

}
