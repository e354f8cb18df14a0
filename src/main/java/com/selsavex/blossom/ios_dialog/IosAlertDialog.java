/*
 * Builds an iOS-styled alert on top of an Android Dialog. The constructor inflates the layout
 * once, hides the title, message, buttons and dividers, and sets the panel to 85% of the display
 * width. The setters only fill in text and raise flags, so nothing becomes visible until show().
 * show() reads those flags to choose which views appear and which background drawable each button
 * gets, swaps in any custom view, and then shows the dialog. Each button handler runs the caller's
 * listener first and then dismisses the dialog.
 */
package com.selsavex.blossom.ios_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义弹出框：自定义title，最多可定制两个button的名字和监听，设置弹出框是否可以取消
 */
public final class IosAlertDialog {
    private Context context;
    Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton, negativeButton, neutralButton;
    private ImageView leftDivider, rightDivider;
    private FrameLayout contentContainer;
    private LinearLayout contentLayout;

    /**
     * show() uses these flags, not the text in the views, to decide what becomes visible.
     */
    private boolean titleSet = false, messageSet = false, positiveSet = false, neutralSet = false,
            negativeSet = false;
    /**
     * Guards inflate2 so that calling it again keeps the same views and dialog instead of building
     * new ones.
     */
    private boolean inflated = false;
    private View customView;
    private DialogInterface.OnDismissListener dismissListener;
    private Display display;

    public IosAlertDialog(Context ctx) {
        this.context = ctx;
        // Only used to read the screen width when sizing the panel.
        display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        inflate2();
    }

    public IosAlertDialog inflate2() {
        if (!inflated) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
            contentContainer = (FrameLayout) view.findViewById(R.id.content_container);
            contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

            titleView = (TextView) view.findViewById(R.id.txt_title);
            titleView.setVisibility(View.GONE);
            messageView = (TextView) view.findViewById(R.id.txt_msg);
            messageView.setVisibility(View.GONE);
            negativeButton = (Button) view.findViewById(R.id.btn_neg);
            negativeButton.setVisibility(View.GONE);
            neutralButton = (Button) view.findViewById(R.id.btn_neu);
            neutralButton.setVisibility(View.GONE);
            positiveButton = (Button) view.findViewById(R.id.btn_pos);
            positiveButton.setVisibility(View.GONE);
            leftDivider = (ImageView) view.findViewById(R.id.line_left);
            leftDivider.setVisibility(View.GONE);
            rightDivider = (ImageView) view.findViewById(R.id.line_right);
            rightDivider.setVisibility(View.GONE);

            dialog = new Dialog(context, R.style.AlertDialogStyle);
            dialog.setContentView(view);

            // The width is truncated to an int, so a 1080 px wide display gives a panel 918 px
            // wide; the height follows the content.
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

            inflated = true;
        }
        return this;
    }

    public IosAlertDialog setTitle(CharSequence text) {
        // A null title leaves titleSet false, so show() may still use its default title. An empty
        // string shows the placeholder text and counts as set.
        titleSet = text != null;
        if ("".equals(text)) {
            titleView.setText("标题");
        } else {
            titleView.setText(text);
        }
        return this;
    }

    public IosAlertDialog setUpdateTitle() {
        return setTitle(context.getString(com.quavavo.o2o.R.string.version_update));
    }

    public IosAlertDialog setMessage(CharSequence msg) {
        // Unlike setTitle, this marks the message as set even when msg is null.
        messageSet = true;
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public IosAlertDialog setLogOutMessage(){
        return setMessage(context.getString(com.quavavo.o2o.R.string.log_out));
    }

    /**
     * A view shown in place of the message.
     */
    public IosAlertDialog setView(View view) {
        // When this is non-null, show() clears the content container, adds this view and skips
        // making the message visible.
        customView = view;
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancel) {
        // Takes effect on the dialog at once, unlike the other setters, which wait for show().
        dialog.setCancelable(cancel);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener l) {
        positiveSet = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        // The wrapper dismisses the dialog after every click, even when l is null.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }

    public IosAlertDialog setPositiveButton(int resId, final View.OnClickListener l) {
        return setPositiveButton(context.getString(resId), l);
    }

    /**
     * Changes the button's enabled state directly; whether the button is shown is still decided in
     * show().
     */
    public IosAlertDialog setNegativeButtonEnabled(boolean enable) {
        negativeButton.setEnabled(enable);
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, final View.OnClickListener l) {
        negativeSet = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Uses the cancel string resource as the label.
     */
    public IosAlertDialog setNegativeButton(final View.OnClickListener l) {
        return setNegativeButton(context.getString(com.quavavo.o2o.R.string.cancel), l);
    }

    /**
     * 显示dialog
     */
    public void show() {
        try {
            // 未设置标题和内容时显示默认标题
            if (!titleSet && !messageSet) {
                titleView.setText("提示");
                titleView.setVisibility(View.VISIBLE);
            }
            if (titleSet) {
                titleView.setVisibility(View.VISIBLE);
            }

            // 按钮赋值
            if (neutralSet) {
                // A neutral button needs both side buttons. The exception skips the rest of the
                // setup, but it is caught below and the dialog is still shown.
                if (!(negativeSet && positiveSet)) {
                    throw new Exception("negbtn and posbtn must be visible when netbug visibel");
                }
                neutralButton.setVisibility(View.VISIBLE);
                neutralButton.setBackgroundResource(R.drawable.alertdialog_middle_selector);
                rightDivider.setVisibility(View.VISIBLE);
            }
            // When no button was set, a single confirm button is added that only dismisses the
            // dialog.
            if (!positiveSet && !negativeSet) {
                positiveButton.setText("确定");
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // With two buttons, the negative one uses the left-corner background, the positive one
            // the right-corner background, and a divider sits between them.
            if (positiveSet && negativeSet) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
                leftDivider.setVisibility(View.VISIBLE);
            }
            if (positiveSet && !negativeSet) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            }
            if (!positiveSet && negativeSet) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            }

            // A custom view takes priority over the message text.
            if (customView != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(customView);
            } else if (messageSet) {
                messageView.setVisibility(View.VISIBLE);
            }

            // 设置取消监听
            if (dismissListener != null) {
                // The listener is only attached here, so calling setOnDismissListener after show()
                // has no effect until show() is called again.
                dialog.setOnDismissListener(dismissListener);
            }
        } catch (Exception e) {
            // Errors are only logged so that dialog.show() below always runs.
            e.printStackTrace();
        }

        dialog.show();
    }

    public IosAlertDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Stored until show() attaches it to the dialog.
        this.dismissListener = onDismissListener;
        return this;
    }
}
