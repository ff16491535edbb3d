// Plain stand-in for the IM cloud service's MessageTag annotation: names a message content type.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int ISCOUNTED = 3;

    /** The object name the server sends for this content type. */
    String value();

    int flag() default 0;
}
