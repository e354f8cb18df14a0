/*
 * Manages a view's background tint from three sources: a tint list derived from the background
 * resource id (internalTint), a tint set through the support setters (tint), and the tint the view
 * reports through ViewCompat. loadFromAttributes reads the layout attributes once. After that,
 * each setter and background-change hook updates a TintInfo and calls applySupportBackgroundTint,
 * which decides which tint reaches the drawable. The explicit tint takes precedence over
 * internalTint, and on some SDK levels the tint the view reports is tried first.
 */
package com.selsavex.zixun;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundHelper {
    private final View view;
    private final DrawableManager drawableManager;
    /**
     * Tint derived from the background resource id. It is null when the resource has no tint list
     * or when a drawable was set directly.
     */
    private TintInfo internalTint;
    /**
     * Tint set through the support setters. This class creates it lazily and never resets it to
     * null, so once it exists it overrides internalTint.
     */
    private TintInfo tint;
    /**
     * Scratch TintInfo reused by applyCompatTint and cleared on each call.
     */
    private TintInfo tintInfo;

    /**
     * -1 means no background resource id is known, as after a drawable was set directly.
     */
    private int backgroundResId = -1;

    public BackgroundHelper(View paramView) {
        this.view = paramView;
        this.drawableManager = DrawableManager.get();
    }

    /**
     * Reads background, backgroundTint and backgroundTintMode from the styleable, with paramInt as
     * the default style attribute. The typed array is recycled in finally, so it is released even
     * if a read throws.
     */
    public void loadFromAttributes(AttributeSet paramAttributeSet, int paramInt) {
        TypedArrayWrapper localTypedArrayWrapper = TypedArrayWrapper.obtainStyledAttributes(this.view.getContext(), paramAttributeSet, androidx.appcompat.R.styleable.ViewBackgroundHelper, paramInt, 0);
        View localView = this.view;
        ViewCompat.saveAttributeDataForStyleable(localView, localView.getContext(), androidx.appcompat.R.styleable.ViewBackgroundHelper, paramAttributeSet, localTypedArrayWrapper.getTypedArray(), paramInt, 0);
        try {
            if (localTypedArrayWrapper.hasValue(androidx.appcompat.R.styleable.ViewBackgroundHelper_android_background)) {
                this.backgroundResId = localTypedArrayWrapper.getResourceId(androidx.appcompat.R.styleable.ViewBackgroundHelper_android_background, -1);
                // A null tint list skips setInternalBackgroundTint, so internalTint keeps its
                // current value.
                ColorStateList localColorStateList = this.drawableManager.getTintList(this.view.getContext(), this.backgroundResId);
                if (localColorStateList != null) {
                    setInternalBackgroundTint(localColorStateList);
                }
            }
            if (localTypedArrayWrapper.hasValue(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint)) {
                ViewCompat.setBackgroundTintList(this.view, localTypedArrayWrapper.getColorStateList(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (localTypedArrayWrapper.hasValue(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                PorterDuff.Mode localMode = PorterDuffHelper.parseTintMode(localTypedArrayWrapper.getInt(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null);
                ViewCompat.setBackgroundTintMode(this.view, localMode);
            }
        } finally {
            localTypedArrayWrapper.recycle();
        }
    }

    /**
     * Records the new resource id and replaces internalTint with that resource's tint list, before
     * reapplying. A null list clears internalTint.
     */
    public void setBackgroundResource(int paramInt) {
        this.backgroundResId = paramInt;
        DrawableManager localDrawableManager = this.drawableManager;
        ColorStateList localColorStateList;
        // With no drawableManager the tint list stays null, which clears the internal tint.
        if (localDrawableManager != null) {
            localColorStateList = localDrawableManager.getTintList(this.view.getContext(), paramInt);
        } else {
            localColorStateList = null;
        }
        setInternalBackgroundTint(localColorStateList);
        applySupportBackgroundTint();
    }

    /**
     * A directly set drawable has no resource id, so the id resets to -1 and the internal tint is
     * dropped. The drawable argument itself is not read.
     */
    public void onSetBackgroundDrawable(Drawable paramDrawable) {
        this.backgroundResId = -1;
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * Marks the list as set even when it is null. A null list therefore still makes the explicit
     * TintInfo win over internalTint.
     */
    public void setSupportBackgroundTintList(ColorStateList paramColorStateList) {
        if (this.tint == null) {
            this.tint = new TintInfo();
        }
        this.tint.tintList = paramColorStateList;
        this.tint.hasTintList = true;
        applySupportBackgroundTint();
    }

    /**
     * Returns null until one of the support setters has created the explicit TintInfo.
     */
    public ColorStateList getSupportBackgroundTintList() {
        TintInfo localTintInfo = this.tint;
        ColorStateList localColorStateList = null;
        if (localTintInfo != null) {
            localColorStateList = localTintInfo.tintList;
        }
        return localColorStateList;
    }

    /**
     * Creates the explicit TintInfo lazily, like the tint-list setter, and flags the mode as set.
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode paramMode) {
        if (this.tint == null) {
            this.tint = new TintInfo();
        }
        this.tint.tintMode = paramMode;
        this.tint.hasTintMode = true;
        applySupportBackgroundTint();
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        TintInfo localTintInfo = this.tint;
        PorterDuff.Mode localMode = null;
        if (localTintInfo != null) {
            localMode = localTintInfo.tintMode;
        }
        return localMode;
    }

    /**
     * Precedence works as follows. With no background drawable, nothing happens. If
     * shouldUseFrameworkTint is true and the view reports its own tint list or mode, that tint is
     * applied and the method stops. Otherwise the explicit tint is applied, or failing that
     * internalTint, using the view's current drawable state. Example: on SDK 23 with no resource
     * tint, applyCompatTint is skipped and an explicit list set earlier is used.
     */
    public void applySupportBackgroundTint() {
        Drawable localDrawable = this.view.getBackground();
        if (localDrawable == null) {
            return;
        }

        if (shouldUseFrameworkTint()) {
            if (applyCompatTint(localDrawable)) {
                return;
            }
        }

        TintInfo localTintInfo = this.tint;
        if (localTintInfo != null) {
            DrawableManager.tintDrawable(localDrawable, localTintInfo, this.view.getDrawableState());
        } else if (internalTint != null) {
            DrawableManager.tintDrawable(localDrawable, this.internalTint, this.view.getDrawableState());
        }
    }

    /**
     * A non-null list is stored in a reused TintInfo, while null discards internalTint. In both
     * cases the tint is reapplied at once.
     */
    void setInternalBackgroundTint(ColorStateList paramColorStateList) {
        if (paramColorStateList != null) {
            if (internalTint == null) {
                internalTint = new TintInfo();
            }
            internalTint.tintList = paramColorStateList;
            internalTint.hasTintList = true;
        } else {
            this.internalTint = null;
        }
        applySupportBackgroundTint();
    }

    /**
     * Above SDK 21 this is true only when a resource-derived tint exists. At exactly 21 it is
     * always true, and below 21 always false. Example: SDK 19 gives false, so applyCompatTint is
     * never tried.
     */
    private boolean shouldUseFrameworkTint() {
        int i = Build.VERSION.SDK_INT;
        if (i > 21) {
            return internalTint != null;
        } else return i == 21;
    }

    /**
     * Copies the tint list and mode the view reports into the scratch TintInfo and applies them.
     * If neither is set it returns false without touching the drawable, and the caller falls back
     * to the other tints.
     */
    private boolean applyCompatTint(Drawable paramDrawable) {
        if (this.tintInfo == null) {
            this.tintInfo = new TintInfo();
        }
        TintInfo localTintInfo = this.tintInfo;
        // The object is reused, so flags left over from the previous call must be cleared or an
        // old tint would be applied.
        localTintInfo.clear();
        ColorStateList localColorStateList = ViewCompat.getBackgroundTintList(this.view);
        if (localColorStateList != null) {
            localTintInfo.hasTintList = true;
            localTintInfo.tintList = localColorStateList;
        }
        PorterDuff.Mode localMode = ViewCompat.getBackgroundTintMode(this.view);
        if (localMode != null) {
            localTintInfo.hasTintMode = true;
            localTintInfo.tintMode = localMode;
        }
        if ((localTintInfo.hasTintList) || (localTintInfo.hasTintMode)) {
            DrawableManager.tintDrawable(paramDrawable, localTintInfo, this.view.getDrawableState());
            return true;
        }
        return false;
    }
}
