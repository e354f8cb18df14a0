/*
 * Forwards each chained call to one IosAlertDialog built in the constructor. The overloads that
 * take resource ids resolve the string through the stored context and then call the text
 * overloads. Each setter returns this, and show() ends the chain.
 */
package com.selsavex.blossom.ios_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The older name of {@link IosAlertDialog} (builder() for inflate2(), setMsg() for setMessage()),
 * kept for its callers; every call goes to the one dialog.
 */
public final class AlertDialog {
    /**
     * Used only to resolve string resource ids.
     */
    private final Context context;
    private final IosAlertDialog dialog;

    public AlertDialog(Context context) {
        this.context = context;
        this.dialog = new IosAlertDialog(context);
    }

    public AlertDialog builder() {
        dialog.inflate2();
        return this;
    }

    public AlertDialog setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public AlertDialog setTitle(int resId) {
        // Resolves the id and forwards it to the text overload.
        return setTitle(context.getString(resId));
    }

    public AlertDialog setMsg(CharSequence msg) {
        dialog.setMessage(msg);
        return this;
    }

    public AlertDialog setMsg(int resId) {
        return setMsg(context.getString(resId));
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener l) {
        dialog.setPositiveButton(text, l);
        return this;
    }

    public AlertDialog setPositiveButton(int resId, View.OnClickListener l) {
        return setPositiveButton(context.getString(resId), l);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener l) {
        dialog.setNegativeButton(text, l);
        return this;
    }

    public AlertDialog setNegativeButton(int resId, View.OnClickListener l) {
        return setNegativeButton(context.getString(resId), l);
    }

    public AlertDialog setOnDismissListener(DialogInterface.OnDismissListener l) {
        dialog.setOnDismissListener(l);
        return this;
    }

    public void show() {
        // Unlike the setters, this ends the chain and returns nothing.
        dialog.show();
    }
}
