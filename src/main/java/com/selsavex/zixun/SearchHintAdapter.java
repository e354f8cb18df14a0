/*
 * Shows search hints in a RecyclerView, marking in red the first place each hint contains the
 * current keyword, and reports taps to an optional listener. setHints fills the list, either
 * replacing it or appending to it. setKeyword only stores the keyword, so it shows on rows bound
 * after the call. A caller changing the keyword should therefore set it before setHints, whose
 * notifyDataSetChanged rebinds the rows on screen.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The hints under the search box while the user types: each hint with the typed keyword marked; a tap
 * hands the hint to the listener.
 */
public class SearchHintAdapter extends RecyclerView.Adapter<SearchHintAdapter.HintViewHolder> {

    public interface HintItemListener {
        void onItemClick(String item, int position);
    }

    private final LayoutInflater inflater;
    private final List<String> hints = new ArrayList<>();
    /**
     * Null or empty means no highlight.
     */
    private String keyword;
    private HintItemListener hintItemListener;

    public SearchHintAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setHintItemListener(HintItemListener hintItemListener) {
        this.hintItemListener = hintItemListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * With replace false, items go after the current hints. A null list still refreshes, so
     * setHints(null, true) empties the list.
     */
    public void setHints(List<String> items, boolean replace) {
        if (replace) {
            hints.clear();
        }
        if (items != null) {
            hints.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public HintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HintViewHolder(inflater.inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HintViewHolder holder, int position) {
        String hint = hints.get(position);
        SpannableString text = new SpannableString(hint);
        // indexOf is case-sensitive and finds only the first match: for hint "oak floor oak" and
        // keyword "oak", start is 0 and characters 0 to 3 turn red. A keyword the hint lacks gives
        // -1 and no span.
        int start = TextUtils.isEmpty(keyword) ? -1 : hint.indexOf(keyword);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#EE2D1B")), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.textView.setText(text);
        // The holder keeps the plain hint, so a tap reports the text itself and not the styled
        // copy.
        holder.hint = hint;
    }

    @Override
    public int getItemCount() {
        return hints.size();
    }

    class HintViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;
        String hint;

        HintViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hintItemListener != null) {
                        // getAdapterPosition can be NO_POSITION (-1) when the tap lands while the
                        // list is changing.
                        hintItemListener.onItemClick(hint, getAdapterPosition());
                    }
                }
            });
        }
    }
}
