/*
 * Shows a list of search keywords in a RecyclerView, one row per string, and reports row clicks
 * with the keyword and position. The adapter keeps its own copy of the items. Each holder gets the
 * click listener when it is created and the keyword and position when it is bound, and its click
 * handler reads those fields at click time.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private List<String> items = new ArrayList<>(10);
    private OnItemClickListener2 clickListener;
    private Context context;
    private final LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List<String> items) {
        // Runs before context and inflater are set, which works because setItems touches only the
        // list.
        this.setItems(items, true);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public SearchHistoryViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_history, null, false);
        SearchHistoryViewHolder holder = new SearchHistoryViewHolder(context, view);
        // The listener is copied into the holder here, so setClickListener only affects holders
        // created afterwards.
        holder.setListener(clickListener);
        return holder;
    }

    public void bindItem(SearchHistoryViewHolder holder, int position) {
        String keyword = items.get(position);
        holder.setText(R.id.text, keyword);
        // Hides the divider on the last row only; with 3 items, position 2 gets INVISIBLE.
        holder.getView(R.id.line).setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.bind(keyword, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the elements instead of keeping the list; with replace false the new items are
     * appended, and a null list just clears the items or leaves them as they are.
     */
    public void setItems(List<String> items, boolean replace) {
        if (replace) {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setClickListener(OnItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses the holder from createItemHolder, so the cast holds for all view types.
        bindItem((SearchHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static class SearchHistoryViewHolder extends BaseViewHolder {

        private int position;
        private String keyword;
        private OnItemClickListener2 listener;

        public SearchHistoryViewHolder(final Context context, View itemView) {
            super(context, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click handling is bracketed by instrumentation enter and end calls.
                    MethodInfo.onClickEventEnter(v, SearchHistoryAdapter.class);
                    if (null != listener) {
                        listener.onItemClick(keyword, position);
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
        }

        public SearchHistoryViewHolder setListener(OnItemClickListener2 listener) {
            this.listener = listener;
            return this;
        }

        public void bind(String keyword, int position) {
            this.keyword = keyword;
            this.position = position;
        }

    }

    public interface OnItemClickListener2 {
        void onItemClick(String keyword, int position);
    }

}
