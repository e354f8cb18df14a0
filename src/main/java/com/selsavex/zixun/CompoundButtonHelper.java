/*
 * Keeps a CompoundButton's button drawable and its tint in step. loadFromAttributes reads the
 * styled attributes once, choosing the drawable and passing any tint list or mode on through
 * ButtonDrawableHelper. The setters record a tint list or mode along with a flag saying it was
 * set, and applyButtonTint re-wraps the current drawable with whatever has been recorded.
 * onButtonCheckChanged re-applies the tint on alternate calls.
 */
package com.selsavex.zixun;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

class CompoundButtonHelper {
    /**
     * Toggled by onButtonCheckChanged so that only every other call re-applies the tint.
     */
    private boolean skipNextApply;
    private final CompoundButton button;
    private ColorStateList buttonTintList = null;
    private PorterDuff.Mode buttonTintMode = null;
    /**
     * The flags, not null checks, decide whether a tint is applied, so an explicit null tint still
     * counts as set.
     */
    private boolean hasButtonTintList = false;
    private boolean hasButtonTintMode = false;

    CompoundButtonHelper(CompoundButton button) { this.button = button; }

    /**
     * buttonCompat wins over android:button: once it loads, the flag skips the second lookup. A
     * missing buttonCompat resource is swallowed and the android:button value is tried instead.
     * The typed array is recycled in finally even if a lookup throws.
     */
    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArrayWrapper a = TypedArrayWrapper.obtainStyledAttributes(button.getContext(), attrs, androidx.appcompat.R.styleable.CompoundButton, defStyleAttr, 0);
        ViewAttributeHelper.saveAttributeData(button, button.getContext(), androidx.appcompat.R.styleable.CompoundButton, attrs, a.getTypedArray(), defStyleAttr, 0);
        try {
            boolean useDefaultButtonDrawable = false;
            if (a.hasValue(androidx.appcompat.R.styleable.CompoundButton_buttonCompat)) {
                final int resourceId = a.getResourceId(androidx.appcompat.R.styleable.CompoundButton_buttonCompat, 0);
                if (resourceId != 0) {
                    try {
                        button.setButtonDrawable(ResourceDrawables.getDrawable(button.getContext(), resourceId));
                        useDefaultButtonDrawable = true;
                    } catch (Resources.NotFoundException ignore) { }
                }
            }
            if (!useDefaultButtonDrawable && a.hasValue(androidx.appcompat.R.styleable.CompoundButton_android_button)) {
                final int resourceId = a.getResourceId(androidx.appcompat.R.styleable.CompoundButton_android_button, 0);
                if (resourceId != 0) {
                    button.setButtonDrawable(ResourceDrawables.getDrawable(button.getContext(), resourceId));
                }
            }
            if (a.hasValue(androidx.appcompat.R.styleable.CompoundButton_buttonTint)) {
                ButtonDrawableHelper.setButtonTintList(button, a.getColorStateList(androidx.appcompat.R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(androidx.appcompat.R.styleable.CompoundButton_buttonTintMode)) {
                // -1 is the fallback when the attribute cannot be read as an int, and null is
                // handed to parseTintMode as its default mode.
                ButtonDrawableHelper.setButtonTintMode(button, PorterDuffHelper.parseTintMode(a.getInt(androidx.appcompat.R.styleable.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    void setButtonTintList(ColorStateList tint) {
        buttonTintList = tint;
        hasButtonTintList = true;
        applyButtonTint();
    }

    ColorStateList getButtonTintList() { return buttonTintList; }

    void setButtonTintMode(PorterDuff.Mode tintMode) {
        buttonTintMode = tintMode;
        hasButtonTintMode = true;
        applyButtonTint();
    }

    PorterDuff.Mode getButtonTintMode() { return buttonTintMode; }

    /**
     * With the flag clear, it sets the flag and applies the tint; the next call only clears the
     * flag. Three calls in a row therefore apply, skip, apply.
     */
    void onButtonCheckChanged() {
        if (skipNextApply) {
            skipNextApply = false;
            return;
        }
        skipNextApply = true;
        applyButtonTint();
    }

    /**
     * Does nothing without a drawable or without any recorded tint. mutate() keeps the tint from
     * changing state shared with other drawables loaded from the same resource. setState copies
     * the button's current drawable state, so the new drawable shows the right checked and pressed
     * look before it is set back on the button.
     */
    void applyButtonTint() {
        Drawable buttonDrawable = ButtonDrawableHelper.getButtonDrawable(button);
        if (buttonDrawable != null) {
            if (hasButtonTintList || hasButtonTintMode) {
                buttonDrawable = DrawableTinter.wrap(buttonDrawable).mutate();
                if (hasButtonTintList) {
                    DrawableTinter.setTintList(buttonDrawable, buttonTintList);
                }
                if (hasButtonTintMode) {
                    DrawableTinter.setTintMode(buttonDrawable, buttonTintMode);
                }
                if (buttonDrawable.isStateful()) {
                    buttonDrawable.setState(button.getDrawableState());
                }
                button.setButtonDrawable(buttonDrawable);
            }
        }
    }

    /**
     * The drawable's intrinsic width is added only below API 17, e.g. offset 8 with a 32 px
     * drawable gives 40. From API 17 on, or with no drawable, the offset is returned as passed.
     */
    int getCompoundPaddingOffset(int offset) {
        if (Build.VERSION.SDK_INT < 17) {
            Drawable buttonDrawable = ButtonDrawableHelper.getButtonDrawable(button);
            if (buttonDrawable != null) {
                offset += buttonDrawable.getIntrinsicWidth();
            }
        }
        return offset;
    }
}
