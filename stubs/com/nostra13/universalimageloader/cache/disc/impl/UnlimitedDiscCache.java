/*
 * Stand-in for Universal-Image-Loader's UnlimitedDiscCache: images kept as files in one folder,
 * without limit.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import java.io.File;

public class UnlimitedDiscCache {
    private final File cacheDir;

    public UnlimitedDiscCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public File getDirectory() {
        return cacheDir;
    }

    public File get(String fileName) {
        return new File(cacheDir, fileName);
    }
}
