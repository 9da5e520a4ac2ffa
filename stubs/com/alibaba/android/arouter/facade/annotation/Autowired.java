// Stand-in for com.alibaba.android.arouter.facade.annotation.Autowired.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.*;

/**
 * ARouter's retention here is CLASS.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Autowired {
    String name() default "";
    boolean required() default false;
    String desc() default "";
}
