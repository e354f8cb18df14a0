/*
 * Stand-in for the info.breezes toolkit (info.breezes.toolkit.inject), written from this project's
 * callers: fills an Activity's (or a View's) @InjectView fields with its views.
 */
package info.breezes.toolkit.inject;

import android.app.Activity;
import android.view.View;

import info.breezes.toolkit.inject.annotation.InjectView;

import java.lang.reflect.Field;

public final class ViewInjector {

    private ViewInjector() {
    }

    /** Sets each @InjectView field of target (and of its superclasses) to the view of its id. */
    public static void inject(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null) {
                    continue;
                }
                View view;
                if (target instanceof Activity) {
                    view = ((Activity) target).findViewById(injectView.id());
                } else if (target instanceof View) {
                    view = ((View) target).findViewById(injectView.id());
                } else {
                    throw new IllegalArgumentException("cannot find views of " + target.getClass().getName());
                }
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
