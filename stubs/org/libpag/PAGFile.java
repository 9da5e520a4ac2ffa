// Stand-in for org.libpag.PAGFile (libpag, native): a PAG animation file. Loading only checks that the file is there;
// nothing is decoded.
package org.libpag;

import java.io.File;

public class PAGFile {
    private final String path;

    private PAGFile(String path) {
        this.path = path;
    }

    public static PAGFile Load(String path) {
        if (path == null || !new File(path).isFile()) return null;
        return new PAGFile(path);
    }

    public static PAGFile Load(android.content.res.AssetManager assets, String path) {
        try {
            assets.open(path).close();
        } catch (java.io.IOException | RuntimeException e) {
            return null;
        }
        return new PAGFile("assets://" + path);
    }

    public String path() {
        return path;
    }

    /**
     * This always gives 0, whereas libpag gives the file's duration in microseconds.
     */
    public long duration() {
        return 0;
    }
}
