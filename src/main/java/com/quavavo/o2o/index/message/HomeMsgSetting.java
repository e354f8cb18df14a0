package com.quavavo.o2o.index.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;

import java.util.HashMap;

/**
 * The push-message switch: the user turns messages on or off, and the choice is stored.
 */
public final class HomeMsgSetting extends HeadActivity implements CompoundButton.OnCheckedChangeListener {

    /** On first start the push switch is stored as on; a stored choice stays. */
    public static void defaultGetuiSet(Context context) {
        DataManager.getInstance().canPushMessage();
    }

    /** Opens the switch's screen, also from the application's context. */
    public static void open(Context context) {
        context.startActivity(new Intent(context, HomeMsgSetting.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_msg_setting);
        initBar();
        titleBar.setText(R.string.nav_notification);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CompoundButton pushSwitch = (CompoundButton) findViewById(R.id.push_switch);
        pushSwitch.setChecked(DataManager.getInstance().canPushMessage());
        pushSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(Constants.PUSH_NOTIFICATION, isChecked ? "1" : "0");
        DataManager.getInstance().saveTempData(map);
    }
}
