/*
 * Builds, without showing, a themed two-button alert dialog whose confirm button calls the
 * listener.
 */
package cn.xiaoneng.uiview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A question with a confirm and a cancel button; confirm calls the listener. */
public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    public interface ConfirmDialogListener {
        void onConfirm();
    }

    public static AlertDialog create(Context context, int styleId, String message, String ok, String cancel,
            final ConfirmDialogListener listener) {
        // The cancel button has no listener, so it only dismisses; styleId is passed as the
        // dialog's theme.
        return new AlertDialog.Builder(context, styleId).setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed; confirm then only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }).setNegativeButton(cancel, null).create();
    }
}
