package com.nornezo.glide.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used identically to {@link GlideExtension}/{@link GlideType} but to exclude methods present in a
 * {@link GlideExtension}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Excludes {
  /** The classes to exclude. */
  Class<?>[] value();
}
