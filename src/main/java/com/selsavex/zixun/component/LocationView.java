/*
 * Location bar that shows a city and street line and switches among three looks through setState:
 * locating, located and not located. The constructor picks locating when MyApp reports location
 * permission and not located otherwise. bindLocation then stores a LocationInfo, builds the label
 * and picks the state. The delete icon clears the stored location and returns the bar to not
 * located. getLocation returns whatever bindLocation or the delete tap left, which may be null.
 */
package com.selsavex.zixun.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.city.LocationInfo;

public class LocationView extends LinearLayout {

    private BaseViewHolder viewHolder;

    //定位状态
    private static final int LOCATING = 0;
    //未定位
    public static final int NOT_LOCATION = -1;
    //定位
    public static final int LOCATION = 1;

    private int state = LOCATING;

    private LocationInfo location;

    private int layoutRes = R.layout.layout_location_view;

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_location_view, this);
        viewHolder = new BaseViewHolder(this);
        int state = MyApp.getInstance().hasLocationPermission() ? LOCATING : NOT_LOCATION;
        setState(state);
    }

    /**
     * 参数 editable 表示是否是编辑状态  不是编辑状态定位失败  隐藏定位条
     * @param location
     * @param editable
     */
    public void bindLocation(LocationInfo location,boolean editable) {
        this.location = location;
        // A null location is stored, but the view keeps its current state and text.
        if (location == null) return;
        String strCity = location.getCity();
        String strStreet = location.getStreet();
        if (TextUtils.isEmpty(strCity)) strCity = "";
        // Example: city "A" with street "B" gives "A B"; an empty city with street "B" gives "B";
        // an empty street keeps the city alone.
        if (!TextUtils.isEmpty(strStreet)) {
            if (TextUtils.isEmpty(strCity)) {
                strCity = strStreet;
            } else {
                strCity = strCity + " " + strStreet;
            }
        }
        // The text must be set before setState, because the LOCATION branch sets no text while
        // NOT_LOCATION overwrites it with its prompt.
        viewHolder.setText(R.id.tv_location, strCity);
        if (TextUtils.isEmpty(strCity)) {
            //定位失败
            setState(NOT_LOCATION);
            if (!editable){
                // A failed location hides the whole bar only outside edit mode. In edit mode the
                // bar stays visible and shows the prompt.
                setVisibility(GONE);
            }
        } else {
            //定位成功
            setState(LOCATION);
            // Needed to undo an earlier GONE when a later bind succeeds.
            setVisibility(View.VISIBLE);
        }
        viewHolder.setOnClickListener(R.id.icon_delete, new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, LocationView.class);
                // Clearing the stored location makes getLocation return null. NOT_LOCATION also
                // hides this icon again.
                LocationView.this.location = null;
                setState(NOT_LOCATION);
                MethodInfo.onClickEventEnd();
            }
        });
        // This runs after setState, so in edit mode the delete icon shows even in the failed
        // state, where setState had hidden it. In the located state, only this line decides the
        // icon.
        if(editable){
            viewHolder.setGone(R.id.icon_delete,true);
        }else {
            viewHolder.setGone(R.id.icon_delete,false);
        }

    }

    /**
     * setGone(id, true) makes a view visible and setGone(id, false) makes it gone. A value other
     * than the three constants is stored in state but changes nothing on screen.
     */
    public void setState(int state){
        this.state = state;
        switch (state) {
            case LOCATING:
                viewHolder.setGone(R.id.progress_bar,true);
                viewHolder.setGone(R.id.icon_location,false);
                viewHolder.setText(R.id.tv_location, "获取定位");
                viewHolder.setTextColor(R.id.tv_location, getResources().getColor(R.color.color_999999));
                viewHolder.getView(R.id.location_view_lay).setBackgroundResource(R.color.color_white);
                viewHolder.setGone(R.id.icon_delete,false);
                break;
            case LOCATION:
                viewHolder.setGone(R.id.progress_bar,false);
                viewHolder.setGone(R.id.icon_location,true);
                viewHolder.getView(R.id.location_view_lay).setBackgroundResource(R.drawable.bg_f5_corner);
                viewHolder.setTextColor(R.id.tv_location, getResources().getColor(R.color.color_333333));
                break;
            case NOT_LOCATION:
                viewHolder.setGone(R.id.progress_bar,false);
                viewHolder.setGone(R.id.icon_location,true);
                viewHolder.getView(R.id.location_view_lay).setBackgroundResource(R.drawable.bg_e8_corner);
                viewHolder.setTextColor(R.id.tv_location, getResources().getColor(R.color.color_999999));
                viewHolder.setText(R.id.tv_location, "你在哪里？");
                viewHolder.setGone(R.id.icon_delete,false);
                break;
        }
    }

    public LocationInfo getLocation() {
        return location;
    }
}
