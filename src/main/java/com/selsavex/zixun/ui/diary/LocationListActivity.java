/*
 * Lets the user pick a location from a list built from a single location fix, and hands the choice
 * back to the caller as an activity result. initData reads the caller's current choice, adds the
 * "不显示位置" row at index 0 and starts the shared location client. onReceiveLocation stops the
 * client, appends one row for the fix and one for each nearby point, and marks the row equal to
 * the caller's choice. Tapping a row or going back finishes with RESULT_OK when a row is selected,
 * and row 0 is returned as null.
 */
package com.selsavex.zixun.ui.diary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.LocationHelper;
import com.selsavex.zixun.LocationReceiver;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.model.city.LocationInfo;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.ArrayList;
import java.util.List;

public class LocationListActivity
        extends BaseActivity
        implements
        LocationReceiver {
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    BaseQuickAdapter locationAdapter;
    ArrayList<LocationInfo> locations = new ArrayList<>();
    /**
     * selectedLocation and selectedIndex track the marked row; -1 means no row is marked, and
     * onBackPressed then sets no result.
     */
    LocationInfo selectedLocation;
    int selectedIndex = -1;

    public static Intent createIntent(Context context, LocationInfo locationInfo) {
        Intent intent = new Intent(context, LocationListActivity.class);
        intent.putExtra("location", locationInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        findViewById(R.id.heade_left_main).setVisibility(View.GONE);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Sets up the title bar and the list adapter. The locations list is given to the adapter and
     * later filled in place by onReceiveLocation.
     */
    @Override
    public void initGestureDetector() {
        // white bar, dark icons
        StatusBarUtil2.setColor(LocationListActivity.this, Color.WHITE);

        setTitleBarColor(R.color.color_white);
        setTitleText("所在位置");
        setNavIcon(ResourceUtils.getDrawable(LocationListActivity.this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view,LocationListActivity.class);
                onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        locationAdapter = new BaseQuickAdapter<LocationInfo, BaseViewHolder>(
                R.layout.item_location_view, locations) {
            @Override
            protected void convert(final BaseViewHolder holder, LocationInfo item) {
                bindLocation(holder, item);
            }

            protected void bindLocation(final BaseViewHolder holder, final LocationInfo locationInfo) {
                // The position is read at bind time and reused by the click listener below. Row 0,
                // the no-location option, gets the lighter text colour.
                final int position = holder.getPosition();
                if (position == 0) {
                    holder.setTextColor(R.id.tv_location,getResources().getColor(R.color.color_666666));
                } else {

                    holder.setTextColor(R.id.tv_location,getResources().getColor(R.color.color_333333));
                }
                holder.setText(R.id.tv_location, locationInfo.getStreet());
                // The check icon is toggled by the row's isSelected flag.
                if (locationInfo.isSelected()) {
                    holder.setGone(R.id.iv_selected, true);
                } else {
                    holder.setGone(R.id.iv_selected, false);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view,LocationListActivity.class);
                        // Unmarks the previous row before marking the tapped one, so that only one
                        // row is selected. The screen then closes at once, and onBackPressed
                        // returns the tapped row.
                        if (selectedIndex >= 0) {
                            selectedLocation.setSelected(false);
                            notifyItemChanged(selectedIndex);
                        }
                        locationInfo.setSelected(true);
                        notifyItemChanged(position);
                        selectedIndex = position;
                        selectedLocation = locationInfo;
                        onBackPressed();
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        locationAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    public void initData() {
        // Read before the client starts, so that onReceiveLocation can compare each row with it.
        selectedLocation = (LocationInfo) getIntent().getParcelableExtra("location");
        LocationHelper.getInstance().getLocationClient().registerListener(this);
        LocationHelper.getInstance().getLocationClient().start();
        // Placeholder row at index 0, so the row for the fix lands at index 1; onBackPressed turns
        // a selection here into a null location.
        locations.add(new LocationInfo("", "", "不显示位置"));
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The client is stopped and unregistered on the first callback, so the list is built from
        // a single fix.
        LocationHelper.getInstance().getLocationClient().stop();
        LocationHelper.getInstance().getLocationClient().unregisterListener(this);
        String city = bdLocation != null ? bdLocation.j() : null;
        if (bdLocation != null) {
            locations.add(new LocationInfo(bdLocation.i(), city, bdLocation.k()));
        }
        List<Poi> poiList = bdLocation != null ? bdLocation.a() : null;
        if (poiList != null) {
            for (Poi p : poiList) {
                locations.add(new LocationInfo("", city, p.c()));
            }
        }
        for (int i = 0; i < locations.size(); i++) {
            LocationInfo locationInfo = locations.get(i);

            // A row matching the caller's location becomes the selection, so going back without a
            // tap returns that location again.
            if (locationInfo != null && locationInfo.isEqual(selectedLocation)) {
                locationInfo.setSelected(true);
                selectedLocation = locationInfo;
                selectedIndex = i;
            } else {
                locationInfo.setSelected(false);
            }
        }
        locationAdapter.notifyDataSetChanged();
        mLoadingView.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // Selecting index 0 returns null, meaning no location; with -1 no result is set and the
        // caller receives the default one.
        if (selectedIndex >= 0) {
            if (selectedIndex == 0) {
                selectedLocation = null;
            }
            Intent intent = new Intent();
            intent.putExtra("location", selectedLocation);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Stops the client here as well, in case no fix arrived before the screen closed.
        LocationHelper.getInstance().getLocationClient().stop();
        LocationHelper.getInstance().getLocationClient().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location_list;
    }
}
