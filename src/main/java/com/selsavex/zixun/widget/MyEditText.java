package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An edit box that tells its listener when back is pressed while the keyboard is up (which the
 * keyboard would otherwise take for itself), so a comment dialog can close with it.
 */
public class MyEditText extends EditText {

    public interface MyEditBackListener {
        void onBackPresPreIme();
    }

    private MyEditBackListener listener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MyEditBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onBackPresPreIme();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
