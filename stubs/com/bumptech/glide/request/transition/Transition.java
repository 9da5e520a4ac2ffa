// Stand-in for com.bumptech.glide.request.transition.Transition.
package com.bumptech.glide.request.transition;

/**
 * Declares no methods here, unlike Glide's Transition.
 */
public interface Transition<R> {}
