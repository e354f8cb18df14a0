/*
 * Bottom dialog with a message and up to two buttons, assembled by the nested Builder. The Builder
 * setters record the message and, for each button, a DialogInterface listener and a label taken
 * from the confirm or cancel string resource. create then inflates dialog_layout_bottom and shows
 * or hides each button depending on whether its setter was called. A button press does not close
 * the dialog by itself: the listener receives the dialog and must dismiss it.
 */
package com.quavavo.o2o.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavavo.o2o.R;

/**
 * 自定义Dialog
 */
public final class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        // Every instance uses the R.style.Dialog theme.
        super(context, R.style.Dialog);
    }

    public static final class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * OnClickListener here resolves to DialogInterface.OnClickListener, which is inherited
         * through Dialog.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Set by create only when a message exists; otherwise it stays null.
         */
        private TextView messageView;

        // constructor method
        public Builder(Context ctx) {
            context = ctx;
        }

        public Builder setMessage(String msg) {
            message = msg;

            return this;
        }

        /**
         * Calling this with null still makes the confirm button visible, but with no click handler
         * attached.
         */
        public Builder setPositiveButton(OnClickListener listener) {

            // The label always comes from the confirm resource; the caller supplies only the
            // listener.
            positiveText = (String) context.getText(R.string.confirm);
            positiveListener = listener;

            return this;
        }

        public Builder setNegativeButton(android.content.DialogInterface.OnClickListener listener) {

            negativeText = (String) context.getText(R.string.cancel);

            negativeListener = listener;

            return this;
        }

        public CustomDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create call builds a new dialog and layout, so one Builder can produce several
            // independent dialogs; messageView then refers to the most recent one.
            final CustomDialog dialog = new CustomDialog(context);
            View layout = inflater.inflate(R.layout.dialog_layout_bottom, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // The press is forwarded with the dialog and BUTTON_POSITIVE as the which
                // argument, following the DialogInterface contract.
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                // When message is null, the message view keeps whatever text the layout defines.
                messageView = ((TextView) layout.findViewById(R.id.message));
                messageView.setText(message);
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
