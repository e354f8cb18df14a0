/*
 * Stand-in for the info.breezes UI utilities (info.breezes.android.uiutils), written from this project's
 * callers: marks a field that LayoutViewHelper.initLayout fills with the view of this id.
 */
package info.breezes.android.uiutils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LayoutView {
    int value();
}
