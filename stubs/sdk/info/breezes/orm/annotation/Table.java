/*
 * Stand-in for the info.breezes ORM (info.breezes.orm), written from this project's callers:
 * marks an entity class; name is the table's name (the class's simple name when empty).
 */
package info.breezes.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name() default "";

    int version() default 1;
}
