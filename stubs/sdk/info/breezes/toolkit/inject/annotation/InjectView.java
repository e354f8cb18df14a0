/*
 * Stand-in for the info.breezes toolkit (info.breezes.toolkit.inject), written from this project's
 * callers: marks a field that ViewInjector.inject fills with the view of this id.
 */
package info.breezes.toolkit.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int id();
}
