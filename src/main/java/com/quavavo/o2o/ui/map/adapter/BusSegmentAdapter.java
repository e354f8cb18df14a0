/*
 * Turns one AMap bus route's steps into list rows: a start row, then a walk row and/or a bus row
 * for each step, then an end row. getView fills a recycled row layout according to its position
 * and step type. Bus rows get a click listener that expands or collapses the stations ridden on
 * that line. The steps list is built once in the constructor and never changes afterwards, so the
 * listeners can find their step by the position stored in the row's tag.
 */
package com.quavavo.o2o.ui.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.BusStep;
import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.map.event.SchemeBusStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交分段显示
 *
 */

public final class BusSegmentAdapter extends BaseAdapter {
    private Context                 context;
    /**
     * Flat row list; the first and last entries are sentinel steps built from null and flagged as
     * start and end.
     */
    private List<SchemeBusStep> steps = new ArrayList<>();

    public BusSegmentAdapter(Context context, List<BusStep> busSteps) {
        this.context = context;

        SchemeBusStep start = new SchemeBusStep(null);
        start.setStart(true);
        steps.add(start);

        // A step with both a walk and a bus line produces two rows. For example, steps [walk+bus,
        // walk] give start, walk, bus, walk, end, which is five rows, and an empty input gives
        // just start and end.
        for (BusStep step : busSteps) {
            if (step.getWalk() != null) {
                SchemeBusStep walk = new SchemeBusStep(step);
                walk.setWalk(true);
                steps.add(walk);
            }
            if (step.getBusLine() != null) {
                SchemeBusStep bus = new SchemeBusStep(step);
                bus.setBus(true);
                steps.add(bus);
            }
        }

        SchemeBusStep end = new SchemeBusStep(null);
        end.setEnd(true);
        steps.add(end);
    }

    @Override
    public final int getCount() {
        return steps.size();
    }

    @Override
    public final Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SegmentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SegmentViewHolder();
            convertView = View.inflate(this.context, R.layout.item_bus_segment, null);
            viewHolder.busItem = (RelativeLayout) convertView.findViewById(R.id.bus_item);
            viewHolder.lineName = (TextView) convertView.findViewById(R.id.bus_line_name);
            viewHolder.dirIcon = (ImageView) convertView.findViewById(R.id.bus_dir_icon);
            viewHolder.stationNum = (TextView) convertView.findViewById(R.id.bus_station_num);
            viewHolder.expandImage = (ImageView) convertView.findViewById(R.id.bus_expand_image);
            viewHolder.dirIconUp = (ImageView) convertView.findViewById(R.id.bus_dir_icon_up);
            viewHolder.dirIconDown = (ImageView) convertView.findViewById(R.id.bus_dir_icon_down);
            viewHolder.segmentDivider = (ImageView) convertView.findViewById(R.id.bus_seg_split_line);
            viewHolder.expandContent = (LinearLayout) convertView.findViewById(R.id.expand_content);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row may come from an expanded bus row, so its expanded flag, arrow,
            // station views, divider and click listener are reset first; otherwise old stations or
            // clicks would carry over to this position.
            viewHolder = (SegmentViewHolder) convertView.getTag();
            viewHolder.expanded = false;
            viewHolder.expandImage.setImageResource(R.drawable.down);
            viewHolder.expandContent.removeAllViews();
            viewHolder.segmentDivider.setVisibility(View.VISIBLE);
            viewHolder.busItem.setOnClickListener(null);
            viewHolder.busItem.setTag(null);
        }

        SchemeBusStep step = steps.get(position);
        // Start and end are chosen by position, not by the step flags, so the first and last rows
        // always render as departure and arrival.
        if (position == 0) {
            viewHolder.dirIcon.setImageResource(R.drawable.dir_start);
            viewHolder.lineName.setText("出发");
            viewHolder.dirIconUp.setVisibility(View.INVISIBLE);
            viewHolder.dirIconDown.setVisibility(View.VISIBLE);
            viewHolder.segmentDivider.setVisibility(View.GONE);
            viewHolder.stationNum.setVisibility(View.GONE);
            viewHolder.expandImage.setVisibility(View.GONE);
        } else if (position == steps.size() - 1) {
            viewHolder.dirIcon.setImageResource(R.drawable.dir_end);
            viewHolder.lineName.setText("到达终点");
            viewHolder.dirIconUp.setVisibility(View.VISIBLE);
            viewHolder.dirIconDown.setVisibility(View.INVISIBLE);
            viewHolder.stationNum.setVisibility(View.INVISIBLE);
            viewHolder.expandImage.setVisibility(View.INVISIBLE);
        } else if (step.isWalk() && step.getWalk() != null) {
            viewHolder.dirIcon.setImageResource(R.drawable.dir13);
            viewHolder.dirIconUp.setVisibility(View.VISIBLE);
            viewHolder.dirIconDown.setVisibility(View.VISIBLE);
            // Walking distance is truncated by the int cast, e.g. 123.7 becomes 步行123米.
            viewHolder.lineName.setText("步行" + (int) step.getWalk().getDistance() + "米");
            viewHolder.stationNum.setVisibility(View.GONE);
            viewHolder.expandImage.setVisibility(View.GONE);
        } else if (step.isBus() && step.getBusLines().size() > 0) {
            viewHolder.dirIcon.setImageResource(R.drawable.dir14);
            viewHolder.dirIconUp.setVisibility(View.VISIBLE);
            viewHolder.dirIconDown.setVisibility(View.VISIBLE);
            viewHolder.lineName.setText(step.getBusLines().get(0).getBusLineName());
            viewHolder.stationNum.setVisibility(View.VISIBLE);
            // The integer addition happens before the string concatenation, so a line passing 3
            // stations shows 4站.
            viewHolder.stationNum.setText(step.getBusLines().get(0).getPassStationNum() + 1 + "站");
            viewHolder.expandImage.setVisibility(View.VISIBLE);

            BusStepClickListener busStepClickListener = new BusStepClickListener(viewHolder, step);
            // The position goes into the row's tag so the listener can look the step up again;
            // recycling clears the tag, so a reused non-bus row never keeps it.
            viewHolder.busItem.setTag(position);
            viewHolder.busItem.setOnClickListener(busStepClickListener);
        }
        return convertView;
    }

    /**
     * Holds one inflated row's views plus its expanded state, and is stored as the row view's tag
     * so recycled rows skip findViewById.
     */
    private final class SegmentViewHolder {
        public RelativeLayout busItem;
        TextView     lineName;
        ImageView    dirIcon;
        TextView     stationNum;
        ImageView    expandImage;
        ImageView    dirIconUp;
        ImageView    dirIconDown;
        ImageView    segmentDivider;
        LinearLayout expandContent;

        /**
         * Tracks whether this row's station list is shown, and is reset to false whenever the row
         * is recycled.
         */
        boolean      expanded = false;
    }

    private final class BusStepClickListener implements View.OnClickListener {
        private SegmentViewHolder segmentViewHolder;
        private BusStep           step;

        /**
         * The step passed here is replaced on each click by the step at the row's tagged position.
         */
        public BusStepClickListener(SegmentViewHolder segmentViewHolder, BusStep step) {
            this.segmentViewHolder = segmentViewHolder;
            this.step = step;
        }

        @Override
        public final void onClick(View v) {
            int tag;
            // getView set the tag to an Integer position; String.valueOf followed by parseInt
            // turns it back into an index into steps.
            tag = Integer.parseInt(String.valueOf(v.getTag()));
            step = steps.get(tag);
            // Expanding lists the departure station, every passed station, then the arrival
            // station, so 3 passed stations add 5 views; collapsing removes them all.
            if (!segmentViewHolder.expanded) {
                segmentViewHolder.expanded = true;
                segmentViewHolder.expandImage.setImageResource(R.drawable.up);
                addStationView(step.getBusLine().getDepartureBusStation());
                for (BusStationItem station : step.getBusLine().getPassStations()) {
                    addStationView(station);
                }
                addStationView(step.getBusLine().getArrivalBusStation());
            } else {
                segmentViewHolder.expanded = false;
                segmentViewHolder.expandImage.setImageResource(R.drawable.down);
                segmentViewHolder.expandContent.removeAllViews();
            }
        }

        private void addStationView(BusStationItem station) {
            // Each station row is inflated fresh and appended to the holder's expandContent in
            // call order.
            LinearLayout line = (LinearLayout) View.inflate(context, R.layout.item_bus_segment_ex, null);

            TextView stationName = (TextView) line.findViewById(R.id.bus_line_station_name);
            stationName.setText(station.getBusStationName());
            segmentViewHolder.expandContent.addView(line);
        }
    }
}
