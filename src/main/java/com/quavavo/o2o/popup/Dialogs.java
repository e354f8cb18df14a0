/*
 * Static helpers that show two kinds of prompt and report the user's answer through a
 * StringCallback. showConfirm builds a CustomDialog with confirm and cancel buttons, stretches it
 * to the display width at the bottom, and calls back only on confirm. showMessage builds a plain
 * one-button dialog, centred horizontally near the bottom at 95% of the display width, and calls
 * back when that button is pressed.
 */
package com.quavavo.o2o.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.net.StringCallback;

public final class Dialogs {

    /**
     * yesResponse must be non-null by the time confirm is pressed; it receives an empty string
     * after the dialog is dismissed, while cancel dismisses without any call.
     */
    public static void showConfirm(Activity activity, final StringCallback yesResponse, String messageInfo) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(messageInfo);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                yesResponse.onResult("");
            }
        });

        builder.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create();
        // Touching outside does not close the dialog, so the exits are the two buttons and the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    public static void showMessage(Activity activity, String button, String content,
                                   final StringCallback callback) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View layout = inflater.inflate(R.layout.dialog_layout, null);

        TextView message = ((TextView) layout.findViewById(R.id.message));
        Button bt=(Button) layout.findViewById(R.id.positiveButton);
        bt.setText(button);
        message.setText(content);
        dialog.setContentView(layout);


        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // With BOTTOM gravity, y is the offset up from the bottom edge, so the dialog sits 55dp
        // above it.
        p.y = DipUtil.dipToPixels(activity, 55.0F);   //新位置Y坐标
        // For example, a 1080-pixel-wide display gives (int)(1080 * 0.95) = 1026.
        p.width = (int) (d.getWidth() * 0.95); //宽度设置为屏幕的0.95
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
        // callback must be non-null; it receives an empty string after the dialog has been
        // dismissed.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult("");
            }
        });
    }
}
