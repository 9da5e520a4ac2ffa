// Stand-in for com.alibaba.android.arouter.facade.annotation.Route.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.*;

/**
 * ARouter's retention is CLASS, not RUNTIME.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {
    String path();
    String group() default "";
    String name() default "";
    int extras() default Integer.MIN_VALUE;
    int priority() default -1;
}
