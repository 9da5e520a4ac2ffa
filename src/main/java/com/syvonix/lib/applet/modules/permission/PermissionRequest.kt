package com.syvonix.lib.applet.modules.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.SparseArray

/**
 * One ask for Android permissions: the answers are set by chaining onGranted / onDenied /
 * onDisallowByApplet, and the ask runs once the chain is built (on the next main-loop turn).
 * Permissions already held are granted at once; others are asked of the user, and the activity hands
 * the result back through [onRequestPermissionsResult].
 */
class PermissionRequest internal constructor(private val activity: Activity, private val permissions: Array<out String>) {

    private var granted: (() -> Unit)? = null
    private var denied: ((Array<String>) -> Unit)? = null
    private var disallowedByApplet: (() -> Unit)? = null
    private var started = false

    init {
        Handler(Looper.getMainLooper()).post { go() }
    }

    fun onGranted(action: () -> Unit): PermissionRequest = apply { granted = action }

    fun onDenied(action: (permissions: Array<String>) -> Unit): PermissionRequest = apply { denied = action }

    fun onDisallowByApplet(action: () -> Unit): PermissionRequest = apply { disallowedByApplet = action }

    fun go() {
        if (started) return
        started = true
        val missing = permissions.filter {
            activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            granted?.invoke()
            return
        }
        val code = nextCode++
        pending.put(code, this)
        activity.requestPermissions(missing.toTypedArray(), code)
    }

    fun start() = go()

    private fun answer(results: Array<out String>, grants: IntArray) {
        val refused = if (results.isEmpty()) {
            permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        } else {
            results.filterIndexed { i, _ -> grants.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        }
        if (refused.isEmpty()) granted?.invoke() else denied?.invoke(refused.toTypedArray())
    }

    companion object {
        private var nextCode = 0x4F00
        private val pending = SparseArray<PermissionRequest>()

        /**
         * Hands a permission result to the ask that made it; false when the code is not one of ours.
         */
        @JvmStatic
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
            val request = pending.get(requestCode) ?: return false
            pending.remove(requestCode)
            request.answer(permissions, grantResults)
            return true
        }
    }
}

fun askForPermissions(activity: Activity, vararg permissions: String): PermissionRequest =
    PermissionRequest(activity, permissions)

@JvmName("askForPermissionsOf")
fun Activity.askForPermissions(vararg permissions: String): PermissionRequest =
    PermissionRequest(this, permissions)

/**
 * Asks for [permissions] of this activity and answers through one of the three: all granted, some
 * refused (with those), or the applet may not ask.
 */
fun Activity.checkPermissions(
    vararg permissions: String,
    onGranted: () -> Unit,
    onDenied: (Array<String>) -> Unit,
    onDisabledRequest: () -> Unit
): PermissionRequest =
    PermissionRequest(this, permissions)
        .onGranted(onGranted)
        .onDenied(onDenied)
        .onDisallowByApplet(onDisabledRequest)

/** Whether [permission] is already held. */
fun isPermissionGranted(context: android.content.Context, permission: String): Boolean =
    context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
