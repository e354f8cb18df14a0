/*
 * Shows a message with an icon as an overlay built from an inflated layout, and dismisses it
 * automatically after a delay. showIconMessage switches to a centered wrap-content card, restyles
 * it and sets the text. show() restarts the overlay and posts a delayed message. A main-looper
 * handler then dismisses the overlay if the activity is not finishing and it is still shown.
 * perform() drops pending messages and the handler.
 */
package com.quavavo.o2o.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.map.lifecycle.Action;

/**
 * 《消息提示弹出框》
 */
public final class IconMessageDialog extends AbsDialog implements Action {

    /**
     * The field initializer runs after the base constructor has already called createLayoutParams;
     * at that point the value is 0, so the first params take the full-screen branch.
     */
    private int layoutMode = 1; //1-Full screen, 2-Wrap content

    private ImageView iconView;
    private TextView messageView;
    private LinearLayout contentLayout;
    private View rootLayout;

    /**
     * Any mode other than 2 gives MATCH_PARENT in both directions; both modes centre the view.
     */
    @Override
    protected final FrameLayout.LayoutParams createLayoutParams() {
        final FrameLayout.LayoutParams lp;
        if (layoutMode == 2) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * Only restyles and refreshes params; the caller still has to call show().
     */
    public final void showIconMessage(String message, int iconRes) {
        layoutMode = 2;
        // 背景颜色
        rootLayout.setBackgroundResource(android.R.color.transparent);
        contentLayout.setBackgroundResource(R.drawable.border_alpha_black_shape);
        // 文字颜色
        messageView.setTextColor(Color.WHITE);
        // 更新view的layout param
        updateLayoutParams();
        // 更新message
        setIconMessage(message, iconRes);
    }

    public final void setIconMessage(String message, int iconRes) {
        this.iconView.setImageResource(iconRes);
        this.messageView.setText(message);
    }

    @Override
    public final View createContentView() {
        // Inflated with a null parent, so the params come from createLayoutParams rather than the
        // layout file.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_icon_top_message_bottom, null, false);
        // These fields are assigned during the base constructor; because they have no
        // initializers, the values survive into the finished object.
        this.iconView = (ImageView) contentView.findViewById(R.id.iv_icon);
        this.messageView = (TextView) contentView.findViewById(R.id.tv_message);
        this.contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_layout);
        this.rootLayout = contentView.findViewById(R.id.root_rl_layout);
        return contentView;
    }

    @Override
    public final void show() {
        // Dismissing first lets the base show() add the view again and restarts the timer. E.g.
        // with 2 seconds, a second call resets the dismissal to 2000 ms from now.
        if (isShown()) {
            dismiss();
        }
        super.show();
        if (autoDismissSeconds > 0) {
            dismissHandler.sendEmptyMessageDelayed(1, autoDismissSeconds * 1000);
        }
    }

    @Override
    public void dismiss() {
        // Cancels a pending auto-dismiss so it cannot fire after a manual dismissal.
        dismissHandler.removeMessages(1);
        super.dismiss();
    }

    @Override
    public void perform() {
        // Reapplies the callback for the current shown state, then clears every queued message and
        // drops the handler.
        swapCallback();
        dismissHandler.removeCallbacksAndMessages(null);
        dismissHandler = null;
    }

    public IconMessageDialog(Activity activity) {
        super(activity);
        type = 1;
        // Runs on the main looper, so the dismissal touches the view hierarchy on the UI thread
        // whatever thread called show().
        dismissHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // 判断activity是否已经关闭/dialog是否已经展示
                        if (!(getActivity().isFinishing()) && isShown()) {
                            dismiss();
                        }
                }
            }
        };
        // Makes show() post message 1 with a delay of 2 * 1000 = 2000 ms.
        autoDismissSeconds = 2;
    }

    // auto dismiss
    private Handler dismissHandler;
    private int autoDismissSeconds;
    private final int type;
}
