package com.selsavex.zixun.ui.home.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selsavex.zixun.model.user.MeReservationEntity;

/**
 * The me tab's row for the user's latest reservation: shown while it holds one.
 */
public class MyReservationItemView extends LinearLayout {

    public MyReservationItemView(Context context) {
        this(context, null);
    }

    public MyReservationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReservation(MeReservationEntity reservation) {
        setVisibility(reservation == null ? GONE : VISIBLE);
    }
}
