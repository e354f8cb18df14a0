/*
 * Shows the app's small popups anchored to a view: a delete confirmation, error and success
 * message windows, and a wheel picker of community items. Results leave in two ways: the delete
 * popup posts an ActionEvent on AppEventBus, while the picker calls back through ItemSelector.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.widget.ArrayWheelPicker;
import com.selsavex.zixun.widget.TotalMsgPopWindow;
import com.selsavex.zixun.widget.VideoDelPopWindow;

import java.util.ArrayList;
import java.util.List;

public class PopupHelper {

    public interface ItemSelector {
        CommunityItemBean onItemSelected(CommunityItemBean item);
    }

    /**
     * Confirming has no direct callback; listeners receive the TYPE_DEL_QUESTIONSANDANSWERS_PAGE
     * event from AppEventBus instead.
     */
    public static void showDeletePopup(View referView, Activity activity) {
        VideoDelPopWindow delPopWindow = new VideoDelPopWindow(activity, new VideoDelPopWindow.VideoDelPopWindowListener() {
            @Override
            public void onConfirm() {
                AppEventBus.getInstance().post(new ActionEvent(ActionEvent.TYPE_DEL_QUESTIONSANDANSWERS_PAGE));
            }
        });
        delPopWindow.showAsDropDown(referView, 0, 0, Gravity.CENTER);
    }

    public static void showErrorPopup(View referView, Activity activity, String errorInfo) {
        IconicsDrawable iconDrawable = IconBuilder.build(activity,
                ZxttFont.Icon.ico_warning, 19, R.color.color_ff4d4d);
        TotalMsgPopWindow totalMsgPopWindow = new TotalMsgPopWindow(activity,
                iconDrawable, errorInfo, R.color.color_ff4d4d);
        // showAsDropDown with a gravity argument exists only from KitKat on, so older versions
        // fall back to the plain anchored drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            totalMsgPopWindow.showAsDropDown(referView, 0, 0, Gravity.CENTER);
        } else {
            totalMsgPopWindow.showAsDropDown(referView);
        }
    }

    /**
     * Same layout as showErrorPopup, but with the success icon, its color and the post_sucess
     * string.
     */
    public static void showSuccessPopup(View referView, Activity activity) {
        IconicsDrawable iconDrawable = IconBuilder.build(activity, ZxttFont.Icon.ico_sucess, 19, R.color.color_00b322);
        final TotalMsgPopWindow totalMsgPopWindow = new TotalMsgPopWindow(activity,
                iconDrawable, activity.getResources().getString(R.string.post_sucess), R.color.color_00b322);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            totalMsgPopWindow.showAsDropDown(referView, 0, 0, Gravity.CENTER);
        } else {
            totalMsgPopWindow.showAsDropDown(referView);
        }
    }

    /**
     * Titles are added in list order, so the picker index maps back to the same position in items.
     * The selector's return value is not used.
     */
    public static <T> void showCommunityPopup(View referView, Activity activity, final List<CommunityItemBean> items,
                                          final ItemSelector selector) {
        final ArrayWheelPicker wheelPicker = new ArrayWheelPicker(activity);
        wheelPicker.setItemSelectedListener(new ArrayWheelPicker.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(String text, final int index) {
                selector.onItemSelected(items.get(index));
            }
        });
        ArrayList<String> arrayList = new ArrayList<>();
        for(CommunityItemBean bean : items) {
            arrayList.add(bean.getTitle());
        }
        wheelPicker.setDataList(arrayList);
        // Placed at the bottom of the window that holds referView, not directly under the view.
        wheelPicker.showAtLocation(referView, Gravity.BOTTOM, 0, 0);
    }

}
