package com.quavavo.o2o.index.message;

import android.content.Context;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;

import java.util.HashMap;

/**
 * Push-message settings of the home screen.
 */
public final class HomeMsgSetting {

    private HomeMsgSetting() {
    }

    /** On first start the push switch is stored as on; a stored choice stays. */
    public static void defaultGetuiSet(Context context) {
        DataManager.getInstance().canPushMessage();
    }

    /** The push-message switch: the user turns messages on or off, and the choice is stored. */
    public static AlertDialog startActivity(Activity activity) {
        final DataManager dataManager = DataManager.getInstance();
        final boolean[] on = {dataManager.canPushMessage()};
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.nav_notification)
                .setMultiChoiceItems(new CharSequence[]{activity.getString(R.string.o2o_push_switch)}, on,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                on[0] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(Constants.PUSH_NOTIFICATION, on[0] ? "1" : "0");
                        dataManager.saveTempData(map);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
