/*
 * Stand-in for the jzxiang TimePickerDialog (com.jzxiang.pickerview), written from this project's caller:
 * a dialog with a bar (cancel, title, sure) over one wheel per field of its Type (ALL: year, month, day,
 * hour, minute), starting at the current time given and kept between the min and max; sure hands the
 * chosen time to the callback, cancel only closes.
 */
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder config = new Builder();
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(config.themeColor);
        TextView cancel = barText(config.cancelText);
        TextView title = barText(config.titleText);
        TextView sure = barText(config.sureText);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            if (config.callback != null) {
                config.callback.onTimeSelected(this, getSelectedMillis());
            }
            dismiss();
        });

        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setGravity(Gravity.CENTER);
        Calendar min = calendar(config.minMillis);
        Calendar max = calendar(config.maxMillis);
        Calendar now = calendar(Math.max(config.minMillis, Math.min(config.maxMillis, config.currentMillis)));
        // In this stub each wheel spans its whole range (all months, all days of the month, every
        // hour and minute), and the time is held within min and max only when it is read back in
        // getSelectedMillis. A time picked outside the range therefore comes out as the nearest
        // bound. The jzxiang dialog instead narrows the month, day, hour and minute wheels in the
        // years and months that touch the bounds.
        year = wheel(wheels, min.get(Calendar.YEAR), max.get(Calendar.YEAR), now.get(Calendar.YEAR), config.yearText);
        month = wheel(wheels, 1, 12, now.get(Calendar.MONTH) + 1, config.monthText);
        day = wheel(wheels, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH), config.dayText);
        hour = wheel(wheels, 0, 23, now.get(Calendar.HOUR_OF_DAY), config.hourText);
        minute = wheel(wheels, 0, 59, now.get(Calendar.MINUTE), config.minuteText);
        NumberPicker.OnValueChangeListener monthLength = (picker, oldValue, newValue) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        root.addView(wheels);
        return root;
    }

    /** The wheels' time, kept between the min and the max. */
    public long getSelectedMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
        return Math.max(config.minMillis, Math.min(config.maxMillis, c.getTimeInMillis()));
    }

    private TextView barText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker wheel(LinearLayout wheels, int from, int to, int value, String unit) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(from);
        picker.setMaxValue(to);
        picker.setValue(value);
        picker.setWrapSelectorWheel(config.cyclic);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(config.selectedTextColor);
        }
        TextView label = new TextView(getContext());
        label.setText(unit);
        label.setTextColor(config.normalTextColor);
        label.setTextSize(config.textSize);
        wheels.addView(picker);
        wheels.addView(label);
        return picker;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public static class Builder {
        TimeSelectListener callback;
        String cancelText = "";
        String sureText = "";
        String titleText = "";
        String yearText = "";
        String monthText = "";
        String dayText = "";
        String hourText = "";
        String minuteText = "";
        boolean cyclic = true;
        long minMillis = 0;
        long maxMillis = Long.MAX_VALUE;
        long currentMillis = System.currentTimeMillis();
        int themeColor = 0xFF333333;
        Type type = Type.ALL;
        int normalTextColor = 0xFF999999;
        int selectedTextColor = 0xFF333333;
        int textSize = 12;

        public Builder setCallback(TimeSelectListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSureText(String text) {
            sureText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public Builder setYearText(String text) {
            yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillis(long millis) {
            minMillis = millis;
            return this;
        }

        public Builder setMaxMillis(long millis) {
            maxMillis = millis;
            return this;
        }

        public Builder setCurrentMillis(long millis) {
            currentMillis = millis;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setNormalTextColor(int color) {
            normalTextColor = color;
            return this;
        }

        public Builder setSelectedTextColor(int color) {
            selectedTextColor = color;
            return this;
        }

        public Builder setTextSize(int sp) {
            textSize = sp;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
