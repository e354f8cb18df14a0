/*
 * Full-screen popup window with two choice buttons and a cancel button, which shows itself as soon
 * as it is constructed. The constructor inflates item_popupwindows, fades in the whole view and
 * slides up the ll_popup panel. It then displays the window at the bottom of parent and wires the
 * buttons. The caller tells the two choices apart by which StringCallback method fires: btnCamera
 * calls onResult and btnPhoto calls onFailure, both with an empty string.
 */
package com.quavavo.o2o.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavavo.o2o.R;
import com.quavavo.o2o.net.StringCallback;

public final class PhotoPickerPopup extends PopupWindow {
    private Button cameraButton;
    private Button photoButton;
    private Button cancelButton;

    /**
     * parent must already be attached to a window, because showAtLocation runs inside the
     * constructor.
     */
    public PhotoPickerPopup(final Context context, View parent, final StringCallback callback) {
        View view = View.inflate(context, R.layout.item_popupwindows, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view
                .findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_in_2));

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
        cameraButton = (Button) view.findViewById(R.id.btnCamera);
        photoButton = (Button) view.findViewById(R.id.btnPhoto);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult("");
                dismiss();
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFailure("");
                dismiss();
            }
        });
        // Cancel and a tap on rootView both dismiss without calling the callback.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View rootView = view.findViewById(R.id.rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
