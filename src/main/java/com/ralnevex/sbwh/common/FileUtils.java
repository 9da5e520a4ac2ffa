/*
 * Two helpers over the app's private storage. readFile returns a file's whole contents as bytes,
 * or an empty array when the file is absent. writeFile replaces a file with a string's UTF-8 bytes
 * and reports success as a boolean.
 */
package com.ralnevex.sbwh.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes the app's private files.
 */
public class FileUtils {

	/** The whole file, or no bytes when it is missing or cannot be read. */
	public static byte[] readFile(Context context, String fileName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Checking first means a missing file returns empty bytes instead of going through
		// openFileInput.
		if (!context.getFileStreamPath(fileName).exists()) {
			return out.toByteArray();
		}
		try {
			FileInputStream in = context.openFileInput(fileName);
			try {
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A failure partway through returns the bytes already copied, not an empty array.
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * MODE_PRIVATE overwrites any existing content rather than appending to it.
	 */
	public static boolean writeFile(Context context, String fileName, String content) {
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
