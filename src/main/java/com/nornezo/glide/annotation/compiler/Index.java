package com.nornezo.glide.annotation.compiler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Expose the list of AppGlideModules present in the annotated classes code. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Index {
  /**
   * Both lists default to empty, so the annotation may be used without arguments.
   */
  String[] modules() default {};

  String[] extensions() default {};
}
