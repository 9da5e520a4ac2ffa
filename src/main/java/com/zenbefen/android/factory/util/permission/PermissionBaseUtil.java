package com.zenbefen.android.factory.util.permission;

/**
 * Permission prompts of the factory screens.
 */
public class PermissionBaseUtil {
    /** The user's answer to a permission prompt. */
    public interface PermissionCallbck {
        void confirm();

        void cancle();
    }
}
