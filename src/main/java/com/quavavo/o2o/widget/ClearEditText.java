/*
 * Extends EditText with two optional listeners, both fed from one TextWatcher added in the
 * constructor. Every text change passes the new text to the change listener. A change that leaves
 * the box empty also calls the clear listener, after the change listener has run.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit box that reports every change of its text, and when it has been cleared.
 */
public class ClearEditText extends EditText {

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    public interface OnClearListener {
        void onClear(String text);
    }

    private OnTextChangedListener textChangedListener;
    private OnClearListener clearListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered on the view itself, so it fires for setText calls as well as for typing.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) textChangedListener.onTextChanged(s.toString());
                // onClear always receives an empty string. It fires on each change that ends
                // empty, such as deleting the last character or calling setText with empty text.
                if (clearListener != null && s.length() == 0) clearListener.onClear(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    /** Heard whenever the text becomes empty. */
    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }
}
