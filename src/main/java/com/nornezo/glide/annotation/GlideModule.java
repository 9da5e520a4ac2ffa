package com.nornezo.glide.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to indicate that a library contains an implementation of {@link AppGlideModule} and that one
 * should be generated.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface GlideModule {
  /**
   * Optional: The generated class name.
   *
   * @return String The generated class name.
   */
  String glideName() default "GlideWasuApp";
}
