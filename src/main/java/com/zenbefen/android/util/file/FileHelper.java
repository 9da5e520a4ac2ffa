/*
 * Copies single files by streaming them through an 8 KB buffer, and deletes files or whole folder
 * trees depth-first.
 */
package com.zenbefen.android.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and deletions.
 */
public class FileHelper {

    /**
     * Copies fromDir/fromName to toDir/toName, making toDir when missing.
     */
    public static boolean copyFile(String fromDir, String fromName, String toDir, String toName) {
        File from = new File(fromDir, fromName);
        // Only regular files are copied; a missing path or a folder gives false.
        if (!from.isFile()) {
            return false;
        }
        File dir = new File(toDir);
        if (!dir.exists()) {
            // Whether mkdirs worked is not checked; if the folder is missing, opening the output
            // throws and the copy returns false.
            dir.mkdirs();
        }
        // An existing target file is overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(new File(dir, toName))) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so the same path handles files and folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder that still holds anything cannot be deleted;
                // their own results are ignored, and the final delete shows whether the whole tree
                // is gone.
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
