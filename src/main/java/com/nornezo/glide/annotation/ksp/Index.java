package com.nornezo.glide.annotation.ksp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Expose the list of AppGlideModules present in the annotated classes code. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@interface Index {
  /**
   * Defaults to empty; this package-private annotation has no extensions list.
   */
  String[] modules() default {};
}
