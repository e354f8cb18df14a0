/*
 * Stand-in for a view-id field annotation of the info.breezes libraries under its shrunk name
 * (info.breezes.a.a.a.a), written from this project's one caller: a marker with the view id; its field
 * is assigned by the caller's own code.
 */
package info.breezes.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a {
    int a();
}
