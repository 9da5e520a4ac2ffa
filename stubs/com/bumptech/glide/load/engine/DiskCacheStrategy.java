// Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /**
     * An enum here; in Glide these are static fields of an abstract class.
     */
    ALL, NONE, DATA, RESOURCE, AUTOMATIC
}
