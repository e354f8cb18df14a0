/*
 * Builds and shows confirm dialogs in code, with no layout file, and keeps only the last one in a
 * shared singleton so that showing a new dialog first dismisses the old. Every showDialog variant
 * funnels into the eight-argument showDialog, which builds a ConfirmDialog, stores it in
 * INSTANCE.dialog and shows it. The icon variant then reaches into that stored dialog's root
 * layout. getDialog and the button getters let callers restyle the dialog after it is shown.
 */
package com.selsavex.zixun;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.zixun.model.VersionUpEntity;

/**
 * Shows one confirm dialog at a time: an optional title, a message and two buttons, cancel on the
 * left and ok on the right. The buttons only call their listeners; the listeners dismiss.
 */
public final class DialogManager {

    /**
     * Eagerly created single instance; the static show methods all work through it.
     */
    private static final DialogManager INSTANCE = new DialogManager();

    /**
     * Only the most recently shown dialog; replaced on every showDialog call and not cleared on
     * dismiss.
     */
    private ConfirmDialog dialog;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** The dialog shown last. */
    public static ConfirmDialog getDialog() {
        // May be a dialog that has already been dismissed, or null before the first show.
        return INSTANCE.dialog;
    }

    public void dismiss() {
        // The isShowing check makes repeated dismiss calls, and calls before any dialog exists, do
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showDialog(Context context, String title, String message, String ok, String cancel,
                                  View.OnClickListener okListener, View.OnClickListener cancelListener,
                                  boolean cancelable) {
        // Closing the previous dialog first is what keeps at most one of these dialogs on screen.
        INSTANCE.dismiss();
        ConfirmDialog d = new ConfirmDialog(context, title, message, ok, cancel, okListener, cancelListener);
        // Controls whether the back key may close the dialog without any listener running.
        d.setCancelable(cancelable);
        INSTANCE.dialog = d;
        d.show();
    }

    /** A notice with an icon above its title and one button. */
    public static void showDialog(Context context, String title, String message, String ok, int icon,
                                  View.OnClickListener okListener, boolean cancelable) {
        // Passing a null cancel text hides the cancel button, so the notice has the ok button
        // only.
        showDialog(context, title, message, ok, null, okListener, null, cancelable);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        // Index 0 puts the icon above the title, because the title is the first child the
        // constructor adds.
        INSTANCE.dialog.root.addView(iconView, 0);
    }

    public static void showColoredDialog(Context context, int message, int ok, View.OnClickListener okListener,
                                         int cancel, View.OnClickListener cancelListener) {
        // Takes string resource ids; there is no title and the dialog is always cancelable.
        showDialog(context, null, context.getString(message), context.getString(ok), context.getString(cancel),
                okListener, cancelListener, true);
    }

    /**
     * The update offer: "update now" dismisses and runs updateListener, "later" only dismisses.
     */
    public static void showUpdateDialog(Context context, VersionUpEntity version,
                                        final View.OnClickListener updateListener) {
        String title = context.getString(R.string.zixun_update_title);
        // A missing version keeps the bare title; otherwise, for example, "Update" plus "2.1"
        // gives "Update 2.1".
        if (!TextUtils.isEmpty(version.version)) {
            title += " " + version.version;
        }
        showDialog(context, title, context.getString(R.string.zixun_update_message), context.getString(R.string.zixun_update_now),
                context.getString(R.string.zixun_update_later), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing before the callback runs lets updateListener open another
                        // dialog without it being closed again.
                        INSTANCE.dismiss();
                        if (updateListener != null) {
                            updateListener.onClick(v);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        INSTANCE.dismiss();
                    }
                }, true);
    }

    public static final class ConfirmDialog extends Dialog {

        private final LinearLayout root;
        private final TextView messageView;
        private final View dividerView;
        private final Button okButton;
        private final Button cancelButton;

        ConfirmDialog(Context context, String title, String message, String ok, String cancel,
                      View.OnClickListener okListener, View.OnClickListener cancelListener) {
            super(context);
            // Converts 16 dp to pixels, truncating; at density 3 this gives 48 px of padding.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            // An empty or null title adds no view, so the message becomes the first child.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                root.addView(titleView);
            }
            messageView = new TextView(context);
            // An empty message is created but never added, so getMessageView may return a view
            // that is not on screen.
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setPadding(0, pad / 2, 0, pad / 2);
                root.addView(messageView);
            }
            dividerView = new View(context);
            dividerView.setBackgroundColor(0xFFE5E5E5);
            root.addView(dividerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            LinearLayout buttons = new LinearLayout(context);
            cancelButton = new Button(context);
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(cancelListener);
            // A notice without a cancel text has only the ok button.
            cancelButton.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
            okButton = new Button(context);
            okButton.setText(ok);
            okButton.setOnClickListener(okListener);
            // Equal weight with zero width splits the row in half; when cancel is GONE, ok takes
            // the whole row.
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            setContentView(root);
        }

        public TextView getMessageView() {
            return messageView;
        }

        public View getDividerView() {
            return dividerView;
        }

        public Button getPositiveButton() {
            return okButton;
        }

        /**
         * The positive, confirm and right getters all return the same ok button, and the three
         * cancel getters below share one button too.
         */
        public Button getConfirmButton() {
            return okButton;
        }

        public Button getRightButton() {
            return okButton;
        }

        public Button getNegativeButton() {
            return cancelButton;
        }

        public Button getCancelButton() {
            return cancelButton;
        }

        public Button getLeftButton() {
            return cancelButton;
        }
    }
}
