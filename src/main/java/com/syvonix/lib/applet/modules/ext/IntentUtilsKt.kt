/*
 * Builds and starts Android Intents through small chainable helpers. The flag helpers change the
 * receiving Intent with apply and return it, so calls can be chained, and singleTask combines
 * NEW_TASK, SINGLE_TOP and CLEAR_TOP on one Intent. createIntent turns key/value pairs into typed
 * extras through putExtras, which picks the putExtra overload from each value's runtime type and
 * throws IllegalArgumentException for types it cannot store. startBy adds NEW_TASK only when the
 * context is not an Activity.
 */
package com.syvonix.lib.applet.modules.ext

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

//为intnet添加flag
fun Intent.addFlagsIf(flags: Int, predicate: () -> Boolean): Intent =
    apply {
        // The predicate is evaluated once, at the time of this call, not later when the Intent is
        // used.
        if (predicate.invoke()) {
            addFlags(flags)
        }
    }

//启动activity
inline fun Intent.startBy(context: Context) {
    // Android requires NEW_TASK when an activity is started from a non-Activity context such as an
    // Application or Service; Activities start without it.
    context.startActivity(addFlagsIf(Intent.FLAG_ACTIVITY_NEW_TASK, NotActivityPredicate(context)))
}

fun Intent.clearTop(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }

fun <T> createIntent(ctx: Context, clazz: Class<out T>, vararg params: Pair<String, Any?>): Intent {
    val intent = Intent(ctx, clazz)
    // With no pairs the Intent carries no extras bundle from this call.
    if (params.isNotEmpty()) intent.putExtras(params)
    return intent
}

/**
 * Branch order decides the overload: a value that is both Serializable and Parcelable takes the
 * Serializable branch, and a Serializable object array of Parcelable is redirected to the
 * Parcelable-array overload.
 */
private fun Intent.putExtras(pairs: Array<out Pair<String, Any?>>) {
    pairs.forEach { (key, value) ->
        when (value) {
            // A null value is stored as a null Serializable, so the key exists with no value.
            null -> putExtra(key, null as Serializable?)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is CharSequence -> putExtra(key, value)
            is String -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Char -> putExtra(key, value)
            is Short -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Serializable ->
                if (value is Array<*> && value.isArrayOf<Parcelable>()) putExtra(key, value as Array<out Parcelable>)
                else putExtra(key, value)
            is Bundle -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Array<*> ->
                when {
                    // Object arrays of CharSequence or String are stored through the Serializable
                    // overload and Parcelable arrays through the Parcelable array overload; any
                    // other element type throws IllegalArgumentException.
                    value.isArrayOf<CharSequence>() -> putExtra(key, value as Serializable)
                    value.isArrayOf<String>() -> putExtra(key, value as Serializable)
                    value.isArrayOf<Parcelable>() -> putExtra(key, value as Array<out Parcelable>)
                    else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
                }
            is IntArray -> putExtra(key, value)
            is LongArray -> putExtra(key, value)
            is FloatArray -> putExtra(key, value)
            is DoubleArray -> putExtra(key, value)
            is CharArray -> putExtra(key, value)
            is ShortArray -> putExtra(key, value)
            is BooleanArray -> putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}

fun Intent.newDocument(): Intent =
    apply { addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT) }

fun Intent.newTask(): Intent =
    apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

/**
 * Flags accumulate on the same Intent, so flags added by earlier helpers in the chain are kept.
 */
fun Intent.singleTask(): Intent =
    newTask().singleTop().clearTop()

fun Intent.singleTop(): Intent =
    apply { addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }
