/*
 * One static flag, read and written directly by any caller in the process; it starts false.
 */
package com.zenbefen.android.factory.views.floattigerview;

/**
 * State of the floating tiger view: whether a uni mini-program is open over the app.
 */
public class TigerFloatViewUtil {
    public static boolean isOpenUniApp = false;
}
