/*
 * Stand-in for the jzxiang TimePickerDialog (com.jzxiang.pickerview), written from this project's one
 * caller: which fields the time picker shows (ALL: year, month, day, hour and minute).
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}
