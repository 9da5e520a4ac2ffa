/*
 * Holds the one file name a HooApp package is stored as.
 */
package com.zenbefen.hoosdk.config;

public class DownloadConfig {
    /** Name every downloaded package is saved under in its directory. */
    public static final String FILE_NAME = "app.wgt";
}
