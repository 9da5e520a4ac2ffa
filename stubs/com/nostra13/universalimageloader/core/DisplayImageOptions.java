/*
 * Stand-in for Universal-Image-Loader's DisplayImageOptions: how one image is shown (what shows while it
 * loads, on an empty address or a failure, and whether it is cached).
 */
package com.nostra13.universalimageloader.core;

public final class DisplayImageOptions {
    final int imageOnLoading;
    final int imageForEmptyUri;
    final int imageOnFail;
    /**
     * Both flags are stored but not read: the loader here keeps every decoded image in memory and
     * none on disc; in Universal-Image-Loader these flags turn those caches on.
     */
    final boolean cacheInMemory;
    final boolean cacheOnDisc;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisc = builder.cacheOnDisc;
    }

    public static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;
        private int imageOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisc;

        public Builder showStubImage(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            cacheOnDisc = cache;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
