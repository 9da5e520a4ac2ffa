/*
 * Lifecycle-observer base for result launchers: once observing a ComponentActivity, it registers
 * its contract with itself as the callback, and subclasses handle the typed output in
 * onActivityResult.
 */
package com.zenbefen.android.lib_base.permission

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

abstract class BaseLauncher<I, O>(private val contract: ActivityResultContract<I, O>) :
    DefaultLifecycleObserver, ActivityResultCallback<O> {

    /**
     * Both lateinit fields stay unset, and throw on access, until onCreate runs for a
     * ComponentActivity owner; any other owner leaves them unset.
     */
    lateinit var launcher: androidx.activity.result.ActivityResultLauncher<I>
    lateinit var activity: Activity

    /**
     * Overrides must call super, or launcher and activity are never assigned.
     */
    @CallSuper
    override fun onCreate(owner: LifecycleOwner) {
        if (owner is ComponentActivity) {
            activity = owner
            launcher = owner.registerForActivityResult(contract, this)
        }
    }
}
