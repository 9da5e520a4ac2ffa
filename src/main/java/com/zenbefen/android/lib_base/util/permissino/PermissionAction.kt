/*
 * Names the kinds of system permission a request can concern.
 */
package com.zenbefen.android.lib_base.util.permissino

/**
 * @description：系统权限
 */
enum class PermissionAction{
    unknown, location, storage,camera,audio,camera_audio,calendar,phone,short_cut,contacts,notification
}
