/*
 * Feeds a RecyclerView from one flat list of CityInfo: entries whose isHeader() is true render as
 * the hot-city block, and all others render as plain city rows. It also gives the sticky-header
 * library a header per group name, so rows with the same group name share one header. Callers fill
 * the rows through setData, addAll or clear and the hot cities through setHotCityList, and each of
 * these calls notifyDataSetChanged. Taps on a hot-city button or a city row both reach the single
 * OnItemClickListener with the tapped CityInfo.
 */
package com.quavavo.o2o.ui.city;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.model.CityInfo;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the city list: a header row (isHeader) that shows the hot cities, then one row per
 * city, grouped under sticky letter headers.
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(CityInfo city);
    }

    /**
     * Entries flagged isHeader get TYPE_HOT and all others get TYPE_CITY; onCreateViewHolder picks
     * the layout from this value.
     */
    private static final int TYPE_HOT = 0;
    private static final int TYPE_CITY = 1;

    private final Context context;
    private final List<CityInfo> cities = new ArrayList<CityInfo>();
    /**
     * Not final because setHotCityList stores the caller's list itself; a null argument becomes an
     * empty list instead.
     */
    private List<CityInfo> hotCities = new ArrayList<CityInfo>();
    private OnItemClickListener listener;

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setHotCityList(List<CityInfo> list) {
        hotCities = list == null ? new ArrayList<CityInfo>() : list;
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without removing duplicates.
     */
    public void addAll(List<CityInfo> list) {
        cities.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<CityInfo> list) {
        cities.clear();
        cities.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        cities.clear();
        notifyDataSetChanged();
    }

    /** The cities of the list, without header rows. */
    public List<CityInfo> getCityList() {
        // Builds a new list on each call, so a caller who edits it does not change the adapter's
        // rows.
        List<CityInfo> list = new ArrayList<CityInfo>();
        for (CityInfo city : cities) {
            if (!city.isHeader()) list.add(city);
        }
        return list;
    }

    public String getGroupName(int position) {
        // Out-of-range positions give null, and getHeaderId turns null into -1.
        if (position < 0 || position >= cities.size()) return null;
        return cities.get(position).getGroupName();
    }

    @Override
    public int getItemViewType(int position) {
        return cities.get(position).isHeader() ? TYPE_HOT : TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HOT ? R.layout.o2o_city_hot_item : R.layout.city_change_item;
        // An empty anonymous ViewHolder is enough because onBindViewHolder looks up views through
        // itemView each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HOT) {
            ViewGroup group = (ViewGroup) holder.itemView.findViewById(R.id.o2o_hot_cities);
            // The container is emptied on every bind, so a recycled holder does not keep buttons
            // from an earlier bind.
            group.removeAllViews();
            for (final CityInfo hot : hotCities) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.o2o_city_hot_button, group, false);
                tv.setText(hot.getAreaname());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onItemClick(hot);
                    }
                });
                group.addView(tv);
            }
        } else {
            final CityInfo city = cities.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvCityName)).setText(city.getAreaname());
            // The listener is replaced on each bind so that a recycled row reports the city bound
            // now, not an earlier one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(city);
                }
            });
        }
    }

    @Override
    public long getHeaderId(int position) {
        String group = getGroupName(position);
        // Masking with 0x7fffffff clears the sign bit so group ids are never negative and -1 stays
        // free for rows without a group; for example, a hash of -5 becomes 2147483643.
        return group == null ? -1 : group.hashCode() & 0x7fffffff;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.o2o_city_group_header, parent, false)) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getGroupName(position));
    }
}
