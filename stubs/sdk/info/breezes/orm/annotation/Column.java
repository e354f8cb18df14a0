/*
 * Stand-in for the info.breezes ORM (info.breezes.orm), written from this project's callers:
 * marks a field stored in its entity's table; name is the column's name (the field's name when empty).
 */
package info.breezes.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    boolean primaryKey() default false;

    boolean autoincrement() default false;
}
