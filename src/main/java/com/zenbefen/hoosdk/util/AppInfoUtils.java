/*
 * A single volatile slot: each update replaces the previous answer, and passing null clears it.
 */
package com.zenbefen.hoosdk.util;

import com.zenbefen.hoosdk.model.HooAppInfoResult;

/** The last app info the server sent. */
public class AppInfoUtils {
    private static volatile HooAppInfoResult last;

    public static void update(HooAppInfoResult result) {
        last = result;
    }
}
