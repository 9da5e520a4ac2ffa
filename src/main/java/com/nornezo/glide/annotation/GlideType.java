package com.nornezo.glide.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to indicate that a method in a {@link GlideExtension} should be used to generate a
 * RequestBuilder or RequestManager extension.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface GlideType {
  /**
   * The resource type the extension method applies to.
   */
  Class<?> value();
}
