/*
 * Stand-in for the jzxiang TimePickerDialog (com.jzxiang.pickerview), under the name this project's
 * caller uses: told the chosen time when the user confirms.
 */
package com.jzxiang.pickerview;

public interface TimeSelectListener {
    void onTimeSelected(TimePickerDialog dialog, long millSeconds);
}
