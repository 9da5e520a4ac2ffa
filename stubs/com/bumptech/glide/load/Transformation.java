// Stand-in for com.bumptech.glide.load.Transformation (Glide, not served).
package com.bumptech.glide.load;

/**
 * Declares no methods here; Glide's Transformation declares transform and updateDiskCacheKey.
 */
public interface Transformation<T> {
}
