/*
 * Full-screen popup for choosing a city with a CityPicker. The static show method builds a fresh
 * instance and hands the city list, the cached user info and the current selection to the picker.
 * It then wires the backdrop, cancel and confirm controls and displays the window at the bottom.
 * Confirm passes the picker itself to the listener's onObjectResult, so the caller reads the
 * choice from it; the backdrop and cancel only dismiss.
 */
package com.quavavo.o2o.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.net.StringCallback;
import com.quavavo.o2o.widget.citychange.City;
import com.quavavo.o2o.widget.citychange.CityPicker;
import com.quavavo.o2o.widget.time.TimeUtils;

import java.util.List;

public final class CityPickerPopup {
    private Activity activity;
    private PopupWindow popupWindow;
    private List<City> cities;
    private AppCache userInfo;
    private String selectedCity;
    /**
     * Package-private and read by confirm at click time; when it is null, confirm only dismisses.
     */
    StringCallback listener;

    public static void show(Activity ctx, AppCache userInfo, final List<City> cities, final String selectedCity, final StringCallback listener) {
        final CityPickerPopup popup = new CityPickerPopup(ctx);
        popup.cities = cities;
        popup.userInfo = userInfo;
        popup.selectedCity = selectedCity;
        popup.listener = listener;
        View v = new View(ctx);

        if (popup.popupWindow == null) {
            View contentView = View.inflate(popup.activity, R.layout.model_city_change, null);

            TimeUtils timeUtils = new TimeUtils(popup.activity);
            final CityPicker picker = new CityPicker(contentView.findViewById(R.id.picker));
            // The picker width is getWidth() less a seventh of it under integer division: 1080
            // gives 1080 - 154 = 926.
            picker.width = Math.abs(timeUtils.getWidth() - timeUtils.getWidth() / 7);
            // If init returns false, show returns before any window exists, so nothing is
            // displayed and the listener is never called.
            if (!picker.init(popup.activity, popup.userInfo, popup.cities, popup.selectedCity)) {//初始化地址并加入省市县地址列表
                return;
            }

            contentView.findViewById(R.id.city_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            popup.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.popupWindow.setFocusable(true);
            popup.popupWindow.setOutsideTouchable(true);
            popup.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popup.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            View cancle = contentView.findViewById(R.id.cancel);
            View confirm = contentView.findViewById(R.id.confirm);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popup.listener != null)
                        popup.listener.onObjectResult(picker);
                    popup.dismiss();
                }
            });
        }

        popup.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    private CityPickerPopup(Activity act) {
        activity = act;
    }

    public void dismiss(){
        // Dismisses only a window that is showing, so repeated calls, or calls before show, do
        // nothing.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
}
