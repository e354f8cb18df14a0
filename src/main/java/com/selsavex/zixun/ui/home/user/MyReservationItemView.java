package com.selsavex.zixun.ui.home.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.zixun.model.user.MeReservationEntity;

/**
 * The me tab's row for the user's reservation (what it was made from, the city, the mobile, when): shown while it holds one.
 */
public class MyReservationItemView extends LinearLayout {

    private final TextView text;

    public MyReservationItemView(Context context) {
        this(context, null);
    }

    public MyReservationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text);
    }

    public void setReservation(MeReservationEntity reservation) {
        setVisibility(reservation == null ? GONE : VISIBLE);
        if (reservation != null) {
            text.setText("预约：" + reservation.getSourceTitle() + "\n城市：" + reservation.getCity() + "\n手机：" + reservation.getPhone()
                    + "\n时间：" + reservation.getCreateTime());
        }
    }
}
