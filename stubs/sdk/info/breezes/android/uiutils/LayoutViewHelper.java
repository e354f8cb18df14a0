/*
 * Stand-in for the info.breezes UI utilities (info.breezes.android.uiutils), written from this project's
 * callers: fills a target's @LayoutView fields with the views of a layout.
 */
package info.breezes.android.uiutils;

import android.view.View;

import info.breezes.android.uiutils.annotation.LayoutView;

import java.lang.reflect.Field;

public final class LayoutViewHelper {

    private LayoutViewHelper() {
    }

    /**
     * Sets each @LayoutView field of target to root.findViewById(id); with inherited, the fields of the
     * target's superclasses too, else only those of its own class.
     */
    public static void initLayout(View root, Object target, boolean inherited) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = inherited ? c.getSuperclass() : null) {
            for (Field field : c.getDeclaredFields()) {
                LayoutView layoutView = field.getAnnotation(LayoutView.class);
                if (layoutView == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(layoutView.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
