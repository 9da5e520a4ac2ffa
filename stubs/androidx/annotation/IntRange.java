// Stand-in for androidx.annotation.IntRange (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface IntRange {
    long from() default Long.MIN_VALUE; long to() default Long.MAX_VALUE;}
