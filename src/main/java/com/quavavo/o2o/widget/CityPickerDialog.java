/*
 * Shows a dialog with three wheels that pick a province, a city under it and an area under that
 * city. Each wheel is backed by a cursor from the com.quavavo.o2o.pro content provider. Loading
 * the left wheel loads the center one, which loads the right one, and choosing on the left or
 * center wheel reloads the wheels to its right the same way. A starting code picks the initial
 * rows by its prefixes. OK dismisses the dialog and passes the three names and the right wheel's
 * code to the listener, and dismissal closes the cursors.
 */
package com.quavavo.o2o.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavavo.o2o.R;

public class CityPickerDialog {

    /**
     * Every read repositions the one cursor. The cursor is closed when the adapter is replaced
     * on its wheel or the dialog is dismissed, or else when the adapter is finalized.
     */
    static class AreasAdapter implements WheelPicker.Adapter {
        private Cursor mCursor;
        private int codeIndex;
        private int nameIndex;

        /**
         * Needs a non-null cursor. The column indexes are looked up once, and a missing column
         * gives -1.
         */
        public AreasAdapter(Cursor cursor) {
            mCursor = cursor;
            nameIndex = mCursor.getColumnIndex("name");
            codeIndex = mCursor.getColumnIndex("code");
        }

        @Override
        public int getCount() {
            return mCursor.getCount();
        }

        @Override
        public String getText(int index) {
            mCursor.moveToPosition(index);
            return mCursor.getString(nameIndex);
        }

        public String getCode(int index) {
            mCursor.moveToPosition(index);
            return mCursor.getString(codeIndex);
        }

        /**
         * Scans the rows in order and returns 0 when no code matches, so an unknown code selects
         * the first row. code must not be null.
         */
        public int getIndexByCode(String code) {
            int count= getCount();
            for(int i=0;i<count;i++){
                if(code.equals(getCode(i))){
                    return i;
                }
            }
            return 0;
        }

        @Override
        protected void finalize() throws Throwable {
            if (mCursor != null) {
                mCursor.close();
            }
            super.finalize();
        }

    }

    @SuppressLint("ViewConstructor")
    static class CityPicker extends FrameLayout implements WheelPicker.OnItemSelectedListener {

        WheelPicker leftPicker;
        WheelPicker centerPicker;
        WheelPicker rightPicker;

        /**
         * Only the left and center wheels get the listener, since nothing depends on the right
         * one. setProvinceData then fills all three wheels in turn.
         */
        public CityPicker(Context context,String code) {
            super(context);

            LayoutInflater inflater = LayoutInflater.from(context);

            inflater.inflate(R.layout.content_city_picker, this, true);

            leftPicker = (WheelPicker) findViewById(R.id.main_wheel_left);
            centerPicker = (WheelPicker) findViewById(R.id.main_wheel_center);
            rightPicker = (WheelPicker) findViewById(R.id.main_wheel_right);

            leftPicker.setOnItemSelectedListener(this);
            centerPicker.setOnItemSelectedListener(this);

            setProvinceData(code);

            ((WheelPicker) findViewById(R.id.main_wheel_center)).setvIndicator(3);

        }

        /**
         * With initCode "1234567", the province is matched on "123", the city on "12345" and the
         * area on the whole code. A code shorter than three characters starts every wheel at its
         * first row.
         */
        private void setProvinceData(String initCode) {
            Cursor cursor = getContext().getContentResolver().query(
                    Uri.parse(
                            "content://com.quavavo.o2o.pro/provinces"
                    ), new String[]{
                            "code",
                            "name",
                            "parent"
                    }, null, null, null
            );

            AreasAdapter adactpter = new AreasAdapter(cursor);

            // The left wheel's adapter is set once, and its cursor is closed only by the dismiss
            // listener.
            leftPicker.setAdapter(adactpter);
            if (TextUtils.isEmpty(initCode) || initCode.length() < 3) {
                leftPicker.setSelectedItemPosition(0);
                setCityData(adactpter.getCode(0),null);
            } else {
                int index = adactpter.getIndexByCode(initCode.substring(0, 3));
                leftPicker.setSelectedItemPosition(index);
                setCityData(adactpter.getCode(index),initCode);
            }


        }

        private void setCityData(String provinceCode,String initCode) {
            Cursor cursor = getContext().getContentResolver().query(
                    Uri.parse(
                            "content://com.quavavo.o2o.pro/children" + "/" + provinceCode
                    ), new String[]{
                            "code",
                            "name",
                            "parent"
                    }, null, null, null
            );

            AreasAdapter adactpter = new AreasAdapter(cursor);

            // The new adapter is installed before the old cursor is closed, so the wheel is not
            // left holding a closed cursor.
            WheelPicker.Adapter oldCenter = centerPicker.getAdapter();
            centerPicker.setAdapter(adactpter);
            closeCursor(oldCenter);

            // A code of three or four characters still picks its province, but the city starts at
            // the first row.
            if (TextUtils.isEmpty(initCode) || initCode.length() < 5) {
                centerPicker.setSelectedItemPosition(0);
                setCountryData(adactpter.getCode(0),null);
            } else {
                int index = adactpter.getIndexByCode(initCode.substring(0, 5));
                centerPicker.setSelectedItemPosition(index);
                setCountryData(adactpter.getCode(index),initCode);
            }
        }

        private void setCountryData(String cityCode,String initCode) {
            Cursor cursor = getContext().getContentResolver().query(
                    Uri.parse(
                            "content://com.quavavo.o2o.pro/children" + "/" + cityCode
                    ), new String[]{
                            "code",
                            "name",
                            "parent"
                    }, null, null, null
            );

            AreasAdapter adactpter = new AreasAdapter(cursor);

            WheelPicker.Adapter oldRight = rightPicker.getAdapter();
            rightPicker.setAdapter(adactpter);
            closeCursor(oldRight);

            // The whole code is compared, so a code of five or six characters selects the first
            // area.
            if (TextUtils.isEmpty(initCode) || initCode.length() < 7) {
                rightPicker.setSelectedItemPosition(0);
            } else {
                int index = adactpter.getIndexByCode(initCode);
                rightPicker.setSelectedItemPosition(index);
            }
        }

        /**
         * Tolerates a null adapter or one that is not an AreasAdapter, since instanceof is false
         * for both.
         */
        private static void closeCursor(WheelPicker.Adapter adapter) {
            if (adapter instanceof AreasAdapter && ((AreasAdapter) adapter).mCursor != null) {
                ((AreasAdapter) adapter).mCursor.close();
            }
        }

        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            if (picker.getId() == R.id.main_wheel_left) {
                setCityData(((AreasAdapter) picker.getAdapter()).getCode(position),null);
            } else if (picker.getId() == R.id.main_wheel_center) {
                setCountryData(((AreasAdapter) picker.getAdapter()).getCode(position),null);
            }
        }

        /**
         * Each getter reads the row at its wheel's current position through that wheel's adapter.
         */
        public String getProvince() {
            return leftPicker.getAdapter().getText(leftPicker.getCurrentItemPosition());
        }

        public String getCity() {
            return centerPicker.getAdapter().getText(centerPicker.getCurrentItemPosition());
        }

        public String getCountry() {
            return rightPicker.getAdapter().getText(rightPicker.getCurrentItemPosition());
        }

        public String getCountryCode() {
            return ((AreasAdapter) rightPicker.getAdapter()).getCode(rightPicker.getCurrentItemPosition());
        }
    }


    public static interface CitySelectedListener {
        void onCitySelected(String province, String city, String country, String countryCode);
    }

    public static void show(Activity activity, String initCode, CitySelectedListener listener) {
        showDialog(activity, R.style.AlertDialogStyle, initCode, listener);
    }

    public static void showDialog(Activity activity, int theme, String initCode, final CitySelectedListener listener) {
        final Dialog dialog = new Dialog(activity, theme);

        // The dialog content spans the full screen width in pixels and wraps its height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                activity.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );


        final CityPicker cityPicker = new CityPicker(activity,initCode);

        dialog.setContentView(cityPicker, params);

        cityPicker.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so show needs a non-null listener.
                dialog.dismiss();
                listener.onCitySelected(
                        cityPicker.getProvince(),
                        cityPicker.getCity(),
                        cityPicker.getCountry(),
                        cityPicker.getCountryCode()
                );
            }
        });

        // Runs for every dismissal, whether by OK, the negative button or cancelling, and closes
        // the cursors the wheels hold at that moment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                CityPicker.closeCursor(cityPicker.leftPicker.getAdapter());
                CityPicker.closeCursor(cityPicker.centerPicker.getAdapter());
                CityPicker.closeCursor(cityPicker.rightPicker.getAdapter());
            }
        });

        // The negative button dismisses the dialog without calling the listener.
        cityPicker.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
