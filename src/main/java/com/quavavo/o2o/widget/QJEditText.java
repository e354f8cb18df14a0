/*
 * An EditText that caps its input at a maximum length and writes a "length/max" counter into a
 * linked TextView. The widget registers itself as its own focus and text listener, so each edit
 * passes through onTextChanged, which truncates any excess text and then updates the counter. A
 * touch released over the right-hand compound drawable empties the field. It can also attach a
 * horizontal shake animation.
 */
package com.quavavo.o2o.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavavo.o2o.R;

/**
 * 自定义EditText，为了加文字变更的时候显示提示还加了文本长度判断
 */
public class QJEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Limit enforced by onTextChanged and shown as the counter's denominator; changing it through
     * setMaxLength cuts nothing until the next text change.
     */
    private int maxLength = 200;
    private TextView textView;
    private Drawable clearIcon;
    private Context context;
    /**
     * Last focus state from onFocusChange, read by onTextChanged to decide whether to pass the
     * text length to setClearIconVisible.
     */
    private boolean focused;

    public QJEditText(Context context) {
        super(context);
        initialize(context);
    }

    public QJEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public QJEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @TargetApi(21)
    public QJEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Shared by every constructor, so the clear drawable and both self-listeners are set up
     * however the view is inflated.
     */
    private void initialize(Context context) {
        this.context = context;
        // Index 2 of the compound drawables is the right-hand one; when none is set, the bundled
        // clean drawable is used instead.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.clean);
        }
        // A drawable needs bounds before it can be drawn; its intrinsic size is used here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    /**
     * 设置输入文本的最大长度
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 设置用于显示提示文本的TextView控件
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables().length >= 3 && getCompoundDrawables()[2] != null) {
                // The hit zone is the strip between the text area's right edge and the right
                // padding: with width 300, total right padding 60 and right padding 10, x must lie
                // strictly between 240 and 290.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                }
            }
        }
        // Climbs the view tree until it reaches the nearest ScrollView ancestor or runs out of
        // parents.
        ViewParent parent = getParent();
        while (!(parent == null || parent instanceof ScrollView)) {
            parent = parent.getParent();
        }
        if (parent != null && parent instanceof ScrollView) {
            ScrollView svBackground = (ScrollView) parent;
            // Passing false allows the ScrollView to keep intercepting touches, so it can still
            // scroll when a gesture starts on this field.
            svBackground.requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            return;
        }
        if (this.focused) {
            setClearIconVisible(s.length() > 0);
        }
        String editable = s.toString();
        if (editable.length() > maxLength) {
            // setText below fires onTextChanged again, so the listener is detached first to stop
            // that nested call, then attached again afterwards.
            this.removeTextChangedListener(this);
            try {
                // With maxLength 200 and 205 characters typed, the text becomes the first 200
                // characters, the cursor moves to the end and the counter reads "200/200".
                editable = s.toString().substring(0, maxLength);
                setText(editable);
                setSelection(editable.length());
            } catch (Throwable ignored) {
            }
            this.addTextChangedListener(this);
        }
        if (textView != null) {
            textView.setText(editable.length() + "/" + maxLength);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
    /**
     * 晃动动画
     */
    public void setShakeAnimation(){
		// Moves between 0 and 10 px along x, and CycleInterpolator(5) repeats that swing five
		// times over the 1000 ms duration, 200 ms per cycle.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(5));
		translateAnimation.setDuration(1000);
		this.setAnimation(translateAnimation);
	}
}
