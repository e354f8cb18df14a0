/*
 * A checked text view that applies text tints through TextTintHelper and re-applies them when the
 * text appearance or drawable state changes. It resolves its check mark drawable through
 * DrawableResources. Input connections and selection action-mode callbacks pass through wrapper
 * utilities before use.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckedTextView;

public class TintCheckedTextView extends CheckedTextView {

    /**
     * This array holds a single attribute, so the check mark is read at index 0.
     */
    private static final int[] CHECK_MARK_ATTRS = {
            android.R.attr.checkMark
    };

    private final TextTintHelper tintHelper;

    public TintCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public TintCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before the super constructor sees it, and the theme is checked
        // against the resulting getContext().
        super(ContextWrapperUtil.wrap(context), attrs, defStyleAttr);
        ThemeUtil.checkTheme(this, getContext());

        tintHelper = new TextTintHelper(this);
        tintHelper.loadAttributes(attrs, defStyleAttr);
        tintHelper.applyTints();

        // Get the checkMark drawable and set it
        TypedArrayWrapper typedArray = TypedArrayWrapper.obtain(getContext(), attrs, CHECK_MARK_ATTRS, defStyleAttr, 0);
        // The check mark is set only after the tint attributes are loaded and applied.
        setCheckMarkDrawable(typedArray.getDrawable(0));
        // Releases the typed array once the drawable has been read.
        typedArray.recycle();
    }

    @Override
    public void setCheckMarkDrawable(int resid) {
        setCheckMarkDrawable(DrawableResources.getDrawable(getContext(), resid));
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);

        // A final field is still null while the super constructor runs, so this check, and the one
        // in drawableStateChanged, covers any call made from there.
        if (tintHelper != null) {
            tintHelper.setTextAppearance(context, resid);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (tintHelper != null) {
            tintHelper.applyTints();
        }
    }

    // Lets the helper adjust the input connection created for this view
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return InputConnectionUtil.wrap(super.onCreateInputConnection(outAttrs), outAttrs, this);
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        super.setCustomSelectionActionModeCallback(ActionModeUtil.wrapCallback(this, actionModeCallback));
    }
}
