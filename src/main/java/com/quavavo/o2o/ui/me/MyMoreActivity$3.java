package com.quavavo.o2o.ui.me;

import android.view.View;
import android.widget.AdapterView;

import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.quavavo.o2o.R;
import com.quavavo.o2o.util2.DeviceInfo;

import java.util.Date;
import java.util.Locale;

final class MyMoreActivity$3 implements AdapterView.OnItemLongClickListener {
    final MyMoreActivity activity;

    MyMoreActivity$3(MyMoreActivity activity) {
        this.activity = activity;
    }

    // A long press on the version entry shows build details.
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Other rows return false, so their long press is not consumed. Returning true on the
        // version row keeps a normal click from also firing.
        if (this.activity.menuIds[position] == R.string.version_update) {
            // The lines show version and build, build type, device id with channel, and build
            // time.
            new IosAlertDialog(this.activity).inflate2().setUpdateTitle().setMessage(String.format(Locale.getDefault(), "%s(build %d)\n%s-%s\n%s(%s)\n%s", new Object[]{"2.7.6", Integer.valueOf(53), "release", "evnProduct", DeviceInfo.getDeviceId3(this.activity.getApplicationContext()), DeviceInfo.getChannel(this.activity.getApplicationContext()), new Date(DeviceInfo.getBuildTime(this.activity.getApplicationContext()))})).setPositiveButton(R.string.ok, null).show();
            return true;
        }
        return false;
    }
}
