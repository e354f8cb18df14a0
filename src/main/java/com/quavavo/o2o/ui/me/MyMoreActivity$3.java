package com.quavavo.o2o.ui.me;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.util2.DeviceInfo;

import java.util.Date;
import java.util.Locale;

final class MyMoreActivity$3 implements AdapterView.OnItemLongClickListener {
    final MyMoreActivity activity;

    MyMoreActivity$3(MyMoreActivity activity) {
        this.activity = activity;
    }

    // A long press on the version entry shows build details; on the about entry, the ids.
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Other rows return false, so their long press is not consumed. Returning true on the
        // version row keeps a normal click from also firing.
        if (this.activity.menuIds[position] == R.string.version_update) {
            // The lines show version and build, build type, device id with channel, and build
            // time.
            new IosAlertDialog(this.activity).inflate2().setUpdateTitle().setMessage(String.format(Locale.getDefault(), "%s(build %d)\n%s-%s\n%s(%s)\n%s", new Object[]{"2.7.6", Integer.valueOf(53), "release", "evnProduct", DeviceInfo.getDeviceId3(this.activity.getApplicationContext()), DeviceInfo.getChannel(this.activity.getApplicationContext()), new Date(DeviceInfo.getPackageTime(this.activity.getApplicationContext()))})).setPositiveButton(R.string.ok, null).show();
            return true;
        } else if (this.activity.menuIds[position] == R.string.about_me) {
            // On the about row it shows the device and push client ids, which the confirm button
            // copies to the clipboard.
            final String text = String.format("DeviceId\n%s\nClientId\n%s",
                    DataManager.getInstance().getDeviceId(),
                    DataManager.getInstance().getpushClientId());
            new AlertDialog(this.activity).builder()
                    .setTitle("关于我们")
                    .setMsg(text)
                    .setPositiveButton("确	认", new View.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器
                            clip.setPrimaryClip(ClipData.newPlainText(null, text));
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }
}
