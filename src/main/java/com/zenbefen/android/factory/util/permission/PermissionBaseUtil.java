package com.zenbefen.android.factory.util.permission;

import android.content.Context;

/**
 * Permission prompts of the factory screens.
 */
public class PermissionBaseUtil {
    /** The user's answer to a permission prompt. */
    public interface PermissionCallbck {
        void confirm();

        void cancle();
    }

    /**
     * Lets the caller go on to check and ask for the permissions (confirm); without a context or
     * permissions the request is cancelled.
     */
    public static void checkPermissionAction(Context context, String[] permissions, PermissionCallbck callbck) {
        if (callbck == null) {
            return;
        }
        if (context == null || permissions == null) {
            callbck.cancle();
            return;
        }
        callbck.confirm();
    }
}
