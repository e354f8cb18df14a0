/*
 * Developer screen with three buttons. The first posts a test notification using a custom
 * RemoteViews layout, and the second posts one with the standard title and text. The third sums
 * and logs the per-key request counts held by ImageLoader. Both notification methods share the
 * counter mid, which prefixes the content text and serves as both the PendingIntent request code
 * and the notification id. Each tap therefore posts a separate notification instead of replacing
 * the last one. Tapping a notification starts MsgJumpService with the content string under "msg".
 */
package com.quavavo.o2o;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RemoteViews;

import com.selsavex.o2o.imageloader.ImageLoader;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.service.MsgJumpService;

import java.util.Date;
import java.util.Map;

public class DevTestActivity extends AppCompatActivity {

    /**
     * Incremented before use, so the first notification is numbered 1. The counter is not saved,
     * so a new instance of this activity starts again at 0 and reuses ids, replacing any
     * notification still shown with the same id.
     */
    int mid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_test);
        findViewById(R.id.sendNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotification(DevTestActivity.this, "SN:" + new Date());
            }
        });
        findViewById(R.id.sendNotification2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotification2(DevTestActivity.this, "SN(SUI):" + new Date());
            }
        });
        findViewById(R.id.iluBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The total is kept as a long so summing many Integer counts cannot overflow int.
                long c = 0;
                for (Map.Entry<String, Integer> e : ImageLoader.reqCount.entrySet()) {
                    c += e.getValue();
                    Log.d("DevTest", e.getValue() + ">>>" + e.getKey());
                }
                Log.d("DevTest", "IL LC:" + c);
            }
        });
    }

    /**
     * Builds the notification from the custom layout; on the third tap the content reads "(3)SN:"
     * followed by the date.
     */
    void showNotification(Context c, String content) {
        mid++;
        content = "(" + mid + ")" + content;
        RemoteViews devNotification = new RemoteViews(c.getPackageName(), R.layout.notification_layout);
        devNotification.setTextViewText(R.id.tv_notifi_title, "齐家");
        devNotification.setTextViewText(R.id.tv_notifi_content, content);
        // The time cell is filled by MsgBase.formatTimestamp from the current millis passed as a
        // string, using the pattern HH:mm.
        devNotification.setTextViewText(R.id.tv_notifi_time, MsgBase.formatTimestamp(System.currentTimeMillis() + "", "HH:mm"));


        Intent msgIntent = new Intent(c, MsgJumpService.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("msg", content);

        msgIntent.putExtras(bundle);

        // A distinct request code per mid keeps each PendingIntent separate. FLAG_CANCEL_CURRENT
        // drops any earlier one with the same code, so the extras are always the new content.
        PendingIntent contentIntent = PendingIntent.getService(c, mid, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(c);

        notification.setContentIntent(contentIntent);

        notification.setTicker(content);
        notification.setWhen(System.currentTimeMillis());
        notification.setAutoCancel(true);
        notification.setOngoing(false);

        notification.setLargeIcon(loadResBitmap(c, R.drawable.ic_launcher));
        // With custom RemoteViews set as the content, the layout supplies title, text and time, so
        // no content title or text is set here.
        notification.setContent(devNotification);

        notification.setDefaults(2);

        notification.setSmallIcon(R.drawable.push);
        notificationManager.notify(mid, notification.build());
    }

    /**
     * Same flow as showNotification, but uses the standard layout, with the title and text set
     * directly on the builder.
     */
    void showNotification2(Context c, String content) {
        mid++;
        content = "(" + mid + ")" + content;
        Intent msgIntent = new Intent(c, MsgJumpService.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("msg", content);

        msgIntent.putExtras(bundle);

        PendingIntent contentIntent = PendingIntent.getService(c, mid, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(c);

        notification.setContentIntent(contentIntent);

        notification.setTicker(content);
        notification.setContentTitle("齐家");
        notification.setContentText(content);
        notification.setWhen(System.currentTimeMillis());
        notification.setLargeIcon(loadResBitmap(c, R.drawable.ic_launcher));

        notification.setAutoCancel(true);
        notification.setOngoing(false);

        notification.setDefaults(2);

        notification.setSmallIcon(R.drawable.push);
        notificationManager.notify(mid, notification.build());
    }


    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable. Otherwise it draws the
     * drawable into a new bitmap of its intrinsic size. A drawable with no intrinsic size reports
     * -1, which makes createBitmap throw; the catch then returns null, and the builder gets no
     * large icon.
     */
    private Bitmap loadResBitmap(Context c, int resID) {
        Bitmap bitmap = null;
        Drawable drawable = c.getResources().getDrawable(resID);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else {
            try {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            } catch (Exception exp) {
                Log.e("DevTest", exp.getMessage(), exp);
                bitmap = null;
            }
        }
        return bitmap;
    }

}
