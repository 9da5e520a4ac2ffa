/*
 * Stand-in for Universal-Image-Loader's HashCodeFileNameGenerator: an image's file name is its URI's
 * hash code.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

public class HashCodeFileNameGenerator {
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
