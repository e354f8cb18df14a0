/*
 * Builds a horizontal row holding a single-line edit box that takes the spare width and a count
 * label beside it. A text watcher on the box refreshes the count and then hands the new text,
 * together with this view, to the one listener, so a shared listener can tell fields apart. The
 * count label shows only after setType(3), and reads the box's current length against the last
 * value given to setMiddleEditMaxLength.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line form field: an edit box that reports each change of its text with itself, so one
 * listener can serve several fields. Type 3 also shows the count against the maximum length.
 */
public class SelfControlEditView extends LinearLayout {

    public interface OnTextChangeListener {
        void onNowText(String nowText, SelfControlEditView selfControlEditView);
    }

    private static final int TYPE_COUNTED = 3;

    private final EditText middleEdit;
    private final TextView countText;
    private OnTextChangeListener onTextChangeListener;
    private int maxLength;
    /**
     * Starts at 0, so the count label stays hidden and updateCount does nothing until
     * setType(TYPE_COUNTED).
     */
    private int type;

    public SelfControlEditView(Context context) {
        this(context, null);
    }

    public SelfControlEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        middleEdit = new EditText(context);
        middleEdit.setSingleLine(true);
        // Width 0 with weight 1 lets the edit box take all the width the count label leaves free.
        addView(middleEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countText = new TextView(context);
        countText.setVisibility(View.GONE);
        addView(countText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        middleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is refreshed before the listener runs, so a listener reading the view
                // sees the new count. Text put in through setMiddleEditString also passes here, so
                // the listener hears programmatic changes as well as typing.
                updateCount();
                if (onTextChangeListener != null) {
                    onTextChangeListener.onNowText(s.toString(), SelfControlEditView.this);
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    public String getMiddleString() {
        return middleEdit.getText().toString();
    }

    public void setMiddleEditString(String text) {
        middleEdit.setText(text);
        // After setText the length filter may have cut the text, so the cursor goes to the end of
        // what the box holds rather than to text.length(); a null text leaves an empty box and the
        // cursor is not moved.
        if (text != null) {
            middleEdit.setSelection(middleEdit.getText().length());
        }
    }

    public void setMiddleEditMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Replaces any earlier filters with this single length limit.
        middleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        updateCount();
    }

    public void setType(int type) {
        this.type = type;
        countText.setVisibility(type == TYPE_COUNTED ? View.VISIBLE : View.GONE);
        updateCount();
    }

    private void updateCount() {
        if (type == TYPE_COUNTED) {
            // With 5 characters and a maximum of 20 this shows 5/20; before any maximum is set
            // maxLength is 0, giving 5/0.
            countText.setText(middleEdit.getText().length() + "/" + maxLength);
        }
    }
}
