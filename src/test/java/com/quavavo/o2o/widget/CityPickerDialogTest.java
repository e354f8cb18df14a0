package com.quavavo.o2o.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;

import com.quavavo.o2o.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The region picker: province, city and district wheels read from the CityProvider content provider. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerDialogTest {

    private final String[] picked = new String[4];

    private Dialog show(Activity activity, String code) {
        CityPickerDialog.show(activity, code, new CityPickerDialog.CitySelectedListener() {
            @Override
            public void onCitySelected(String province, String city, String country, String countryCode) {
                picked[0] = province;
                picked[1] = city;
                picked[2] = country;
                picked[3] = countryCode;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void picksTheRegionOfTheGivenCodeAndCascadesAChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity, "1030102");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals("浙江 杭州市 西湖区 1030102", picked[0] + " " + picked[1] + " " + picked[2] + " " + picked[3]);

        // Turning the province wheel by three rows resets the city and district wheels to that province's first entries.
        dialog = show(activity, null);
        WheelPicker left = (WheelPicker) dialog.findViewById(R.id.main_wheel_left);
        float y = 300, item = 40 * activity.getResources().getDisplayMetrics().density;
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - 3 * item, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - 3 * item, 0));
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals("广东 广州市 天河区 1040101", picked[0] + " " + picked[1] + " " + picked[2] + " " + picked[3]);
    }

    @Test
    public void providerGivesFullNamesAndRejectsUnknownPaths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cursor cursor = activity.getContentResolver().query(Uri.parse("content://com.quavavo.o2o.pro/full/1040202"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("广东 深圳市 福田区", cursor.getString(0));
        cursor.close();
        try {
            activity.getContentResolver().query(Uri.parse("content://com.quavavo.o2o.pro/full/10"), null, null, null, null);
            throw new AssertionError("a code shorter than a province is refused");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
