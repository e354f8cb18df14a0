/*
 * Drives the city picker list, where each row is a city. A row whose city is marked as header also
 * shows a top block with the located city, up to three recently used cities read from the
 * database, up to six hot cities and a nationwide entry. Section headers group rows by the first
 * character of each city's group name. Every city tap, in a row or in the top block, is reported
 * through CitySelectListener, and the located city arrives through a LocationHelper callback
 * registered when the top block is bound.
 */
package com.selsavex.zixun;

import com.selsavex.blossom.ios_dialog.AlertDialog;

import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.city.LastUsedCityInfo;
import com.selsavex.zixun.ui.city.CityListActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The ViewHolderProvider callbacks build and bind section header holders, and the adapter
 * callbacks build and bind rows; both use CityViewHolder.
 */
public class CityListAdapter extends RecyclerView.Adapter implements View.OnClickListener, ViewHolderProvider {

    private ArrayList<CityInfo> cities = new ArrayList<>();
    private ArrayList<CityInfo> hotCities = new ArrayList<>();
    /**
     * Filled by bindUsedCities, newest first.
     */
    private ArrayList<LastUsedCityInfo> usedCities = new ArrayList<>();
    /**
     * Slot 0 holds the used_city_3 view and slot 2 the used_city_1 view, so the newest used city
     * appears in used_city_3, which matches onClick.
     */
    private TextView[] usedCityViews = new TextView[3];
    /**
     * Fixed at six slots; hot cities past the sixth are never shown.
     */
    private TextView[] hotCityViews = new TextView[6];

    private CityListActivity activity;
    private View headerLayout;

    private TextView locationView;
    private String locatedCityName;
    private CityInfo locatedCity;
    /**
     * Set only when a non-null city comes back from the location request; while it is false,
     * tapping the location view opens the system location settings.
     */
    private boolean locationResolved = false;
    private CitySelectListener cityListener;
    /**
     * Kept while a location request is pending and cleared once its result is handled.
     */
    private LocationHelper.CityCallback locationCallback;

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCityHeaderViewHolder((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return createCityHeaderViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCityViewHolder((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    public CityListAdapter(CityListActivity activity) {
        this.activity = activity;
        // Stable ids come from getItemId, which hashes the CityInfo at each position.
        setHasStableIds(true);
    }

    @Override
    public long getHeaderId(int position) {
        if (position < 0) {
            return 0;
        }
        // The id is the character code of the group's first letter, so all cities in group B share
        // id 66; negative positions get 0.
        return getCity(position).getGroupName().charAt(0);
    }

    public CityViewHolder createCityHeaderViewHolder(ViewGroup parent) {
        // Section header holders use the single-argument constructor, so their headerView stays
        // null.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_view_header, parent, false);
        return new CityViewHolder(view);
    }

    public void bindCityHeaderViewHolder(CityViewHolder viewHolder, int position) {
        if (cities.get(position).isHeader()) {
            // 上面有添加header视图作为第一个，所以出现此标签
            viewHolder.titleView.setHeight(0);
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            // Rows other than the header city show their group name as the section label.
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(String.valueOf(getCity(position).getGroupName()));
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public long getItemId(int position) {
        // Depends on CityInfo.hashCode, so ids are only as stable as that hash across rebinds.
        return getCity(position).hashCode();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CityListAdapter.class);
        // Each used slot needs enough recent cities: used_city_1 reads index 2 and so needs at
        // least three, and hot slot tb_city_n reads index n-1. A tap with too few entries or no
        // listener does nothing.
        switch (v.getId()) {
            case R.id.used_city_1:
                if (usedCities.size() >= 3 && cityListener != null) cityListener.onCitySelected(usedCities.get(2).getCityInfo());
                break;
            case R.id.used_city_2:
                if (usedCities.size() >= 2 && cityListener != null) cityListener.onCitySelected(usedCities.get(1).getCityInfo());
                break;
            case R.id.used_city_3:
                if (usedCities.size() >= 1 && cityListener != null) cityListener.onCitySelected(usedCities.get(0).getCityInfo());
                break;
            case R.id.tb_city_1:
                if (hotCities.size() >= 1 && cityListener != null) cityListener.onCitySelected(hotCities.get(0));
                break;
            case R.id.tb_city_2:
                if (hotCities.size() >= 2 && cityListener != null) cityListener.onCitySelected(hotCities.get(1));
                break;
            case R.id.tb_city_3:
                if (hotCities.size() >= 3 && cityListener != null) cityListener.onCitySelected(hotCities.get(2));
                break;
            case R.id.tb_city_4:
                if (hotCities.size() >= 4 && cityListener != null) cityListener.onCitySelected(hotCities.get(3));
                break;
            case R.id.tb_city_5:
                if (hotCities.size() >= 5 && cityListener != null) cityListener.onCitySelected(hotCities.get(4));
                break;
            case R.id.tb_city_6:
                if (hotCities.size() >= 6 && cityListener != null) cityListener.onCitySelected(hotCities.get(5));
                break;
            case R.id.tvQuanGuo:
                // Nationwide is sent as a new CityInfo named 全国 with pinyin other, built fresh on
                // every tap.
                CityInfo info = new CityInfo();
                info.setCityName("全国");
                info.setPinyin("other");
                if (cityListener != null) cityListener.onCitySelected(info);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    public String getSectionName(int position) {
        // Returns the same group name that getHeaderId uses, whole; negative positions give an
        // empty name.
        if (position < 0) {
            return "";
        }
        return getCity(position).getGroupName();
    }

    public CityInfo getCity(int position) {
        return cities.get(position > cities.size() ? cities.size() : position);
    }

    public void addCities(final Collection<? extends CityInfo> data) {
        // Appends to the current cities; a null collection changes nothing.
        if (data != null) {
            cities.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setCities(final Collection<? extends CityInfo> data) {
        // Replaces the current cities; a null collection keeps the old ones.
        if (data != null) {
            cities.clear();
            cities.addAll(data);
            notifyDataSetChanged();
        }

    }

    public void clearCities() {
        cities.clear();
        notifyDataSetChanged();
    }

    public List<CityInfo> getCities() {
        // Returns the backing list itself, so edits made through it are not followed by a notify
        // call.
        return cities;
    }

    public void setHotCities(List<CityInfo> hotCities) {
        // Copies the given cities into this adapter's own list, so later changes to the caller's
        // list do not show; the full refresh lets the top block rebind them.
        if (hotCities != null) {
            if (!this.hotCities.isEmpty()) {
                this.hotCities.clear();
            }

            this.hotCities.addAll(hotCities);
            notifyDataSetChanged();
        }
    }

    private void bindHotCities() {
        // Binds min(size, 6) slots; slots beyond the hot-city count keep whatever text they
        // already had.
        for (int i = 0; i < hotCities.size() && i < 6; i++) {
            final TextView hotCityView = hotCityViews[i];
            hotCityView.setText(hotCities.get(i).getCityName());
            hotCityView.setOnClickListener(this);
        }
    }

    private void bindUsedCities() {
        try {
            // Reads up to three entries, newest timestamp first; the result is cast to ArrayList.
            usedCities = (ArrayList<LastUsedCityInfo>) DatabaseHelper.getDb().query(LastUsedCityInfo.class)
                    .orderBy("timestamp", "desc")
                    .limit(0, 3).toList();
            if (usedCities != null) {
                // With fewer than three cities the unused slots are made invisible: two cities
                // hide used_city_1, and one city hides used_city_2 and used_city_1.
                if (usedCities.size() >= 3) {
                    usedCityViews[0].setText(usedCities.get(0).cityName);
                    usedCityViews[1].setText(usedCities.get(1).cityName);
                    usedCityViews[2].setText(usedCities.get(2).cityName);
                    usedCityViews[0].setOnClickListener(this);
                    usedCityViews[1].setOnClickListener(this);
                    usedCityViews[2].setOnClickListener(this);
                } else if (usedCities.size() == 2) {
                    usedCityViews[0].setText(usedCities.get(0).cityName);
                    usedCityViews[1].setText(usedCities.get(1).cityName);
                    usedCityViews[0].setOnClickListener(this);
                    usedCityViews[1].setOnClickListener(this);
                    usedCityViews[2].setVisibility(View.INVISIBLE);
                } else if (usedCities.size() == 1) {
                    usedCityViews[0].setText(usedCities.get(0).cityName);
                    usedCityViews[0].setOnClickListener(this);
                    usedCityViews[1].setVisibility(View.INVISIBLE);
                    usedCityViews[2].setVisibility(View.INVISIBLE);
                } else {
                    // No recent cities, a null result or any failure in the query hides the whole
                    // used-city layout.
                    headerLayout.setVisibility(View.GONE);
                }
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    private void bindLocatedCity() {
        // Once resolved, the view only reflects stored state: with no name or no city it is
        // disabled, otherwise it shows the name in red and accepts taps.
        if (locationResolved) {
            if (TextUtils.isEmpty(locatedCityName) || locatedCity == null) {
                locationView.setEnabled(false);
            } else {
                locationView.setText(Html.fromHtml("定位城市: <font color=red>" + locatedCityName + "</font>"));
                locationView.setEnabled(true);
            }
        } else {
            // A request starts only when neither a name nor a city is known, so once a failed
            // lookup has set the name to 全国, later binds start no new request.
            if (TextUtils.isEmpty(locatedCityName) && locatedCity == null) {
                locationCallback = new LocationHelper.CityCallback() {

                    @Override
                    public void onCityResolved(final CityInfo mlocation) {
                        // Results are dropped when the activity is missing or finishing, or when a
                        // city was already resolved.
                        if (activity == null || activity.isFinishing() || locationResolved) {
                            return;
                        }

                        // A null city shows the error dialog unless ChannelInfoHelper says to skip
                        // it, and it disables the location view.
                        if (mlocation == null) {
                            if (!ChannelInfoHelper.shouldSkipLocationPrompt(activity)) {
                                showLocationError("没有检测到您所在地区，请前往全国站");
                            }
                            locationView.setEnabled(false);
                        }

                        // On failure the name becomes 全国 while locatedCity stays null and
                        // locationResolved stays false, so a tap still opens location settings.
                        locatedCityName = mlocation == null ? "全国" : mlocation.getCityName();

                        if (mlocation != null) {
                            locatedCity = mlocation;
                            locationView.setText(Html.fromHtml("定位城市: <font color=red>" + locatedCityName + "</font>"));
                            locationView.setEnabled(true);
                            locationResolved = true;
                        }
                        locationCallback = null;
                    }
                };

                LocationHelper.getInstance().requestCity(locationCallback);
            }
        }

    }

    private void showLocationError(final String hint) {
        // The dialog is shown only while the activity is not finishing; its negative button
        // selects the same nationwide entry as tvQuanGuo.
        if (!activity.isFinishing()) {
            new AlertDialog(activity).builder()
                    .setMsg(hint)
                    .setNegativeButton("去全国站", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, CityListAdapter.class);
                            final CityInfo info = new CityInfo();
                            info.setCityName("全国");
                            info.setPinyin("other");
                            if (cityListener != null) {
                                cityListener.onCitySelected(info);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    }).setPositiveButton("切换城市", null)
                    .show();
        }
    }

    public CityViewHolder createCityViewHolder(final ViewGroup parent, final int viewType) {
        // Row holders are built with head set, so each row carries its header view and any row can
        // host the top block.
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_city_view, parent, false);
        return new CityViewHolder(view, true);
    }

    public void bindCityViewHolder(final CityViewHolder holder, final int position) {
        // The holder keeps its city so that its title tap can report it.
        holder.city = getCity(position);
        if (cities.get(position).isHeader()) {
            holder.headerView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            // The adapter fields are reassigned on each bind of the header row, and they must be
            // set before the three bind calls below, which write to them.
            headerLayout = holder.headerView.findViewById(R.id.used_city_layout);
            usedCityViews[0] = (TextView) holder.headerView.findViewById(R.id.used_city_3);
            usedCityViews[1] = (TextView) holder.headerView.findViewById(R.id.used_city_2);
            usedCityViews[2] = (TextView) holder.headerView.findViewById(R.id.used_city_1);
            hotCityViews[0] = (TextView) holder.headerView.findViewById(R.id.tb_city_1);
            hotCityViews[1] = (TextView) holder.headerView.findViewById(R.id.tb_city_2);
            hotCityViews[2] = (TextView) holder.headerView.findViewById(R.id.tb_city_3);
            hotCityViews[3] = (TextView) holder.headerView.findViewById(R.id.tb_city_4);
            hotCityViews[4] = (TextView) holder.headerView.findViewById(R.id.tb_city_5);
            hotCityViews[5] = (TextView) holder.headerView.findViewById(R.id.tb_city_6);
            locationView = (TextView) holder.headerView.findViewById(R.id.select_city);
            locationView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_location_red, 0, 0, 0);
            holder.headerView.findViewById(R.id.tvQuanGuo).setOnClickListener(CityListAdapter.this);
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, CityListAdapter.class);
                    // A resolved city is picked directly; otherwise the system location settings
                    // open through the activity with request code 0.
                    if (locationResolved && locatedCity != null) {
                        if (cityListener != null && locatedCity != null) {
                            cityListener.onCitySelected(locatedCity);
                        }
                    } else {
                        //在跳转到系统设置的时候监听有没有结果
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, 0);
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
            bindHotCities();
            bindUsedCities();
            bindLocatedCity();
        } else {
            // Normal rows hide the header block and show the city name as their clickable title.
            holder.headerView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(getCity(position).getCityName());
        }

    }

    final class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set on each bind; the title tap reports whatever city was last bound here.
         */
        public CityInfo city;
        public TextView titleView;
        public View headerView;

        public CityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            titleView.setOnClickListener(this);
        }

        public CityViewHolder(View itemView, boolean head) {
            this(itemView);
            if (head) {
                headerView = itemView.findViewById(R.id.item_header);
            }
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, CityListAdapter.class);
            if (cityListener != null) {
                cityListener.onCitySelected(city);
            }
            MethodInfo.onClickEventEnd();
        }

    }

    public interface CitySelectListener {

        void onCitySelected(CityInfo city);

    }

    public void setCityListener(CitySelectListener cityListener) {
        // Until a listener is set, every selection tap is ignored.
        this.cityListener = cityListener;
    }

}
