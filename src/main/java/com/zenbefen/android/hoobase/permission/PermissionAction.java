/*
 * Lists the permission categories, with unknown as the first constant.
 */
package com.zenbefen.android.hoobase.permission;

public enum PermissionAction {
    unknown,
    location,
    storage,
    camera,
    audio,
    camera_audio,
    calendar,
    phone,
    short_cut,
    contacts,
    notification
}
