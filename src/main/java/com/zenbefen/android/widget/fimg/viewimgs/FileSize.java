/*
 * Measures a path in bytes, summing every file under it when it is a folder, and converts the
 * total into the unit the size type names.
 */
package com.zenbefen.android.widget.fimg.viewimgs;

import java.io.File;

/**
 * The size of a file, or of a folder with all it holds, in a unit: 1 B, 2 KB, 3 MB, 4 GB.
 */
public class FileSize {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    public static double getFileOrFilesSize(String filePath, int sizeType) {
        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        // A path that does not exist is not a folder, and its length is 0, so the result is 0.
        long size = file.isDirectory() ? getFolderSize(file) : file.length();
        return convert(size, sizeType);
    }

    private static long getFolderSize(File folder) {
        long size = 0;
        // listFiles gives null when the folder cannot be read, which counts as empty.
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            // Subfolders are summed by recursion, so deep trees count every level.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static double convert(long size, int sizeType) {
        switch (sizeType) {
            case SIZETYPE_KB:
                // Units step by 1024: 1536 bytes in KB gives 1.5.
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            // SIZETYPE_B and any unknown type leave the byte count as it is.
            default:
                return size;
        }
    }
}
