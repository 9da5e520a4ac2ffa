/*
 * Converts between pixels, dp and sp using a Context's display metrics, with View overloads and
 * top-level wrappers that delegate to the Context versions.
 */
@file:JvmName("DimensKt")

package com.syvonix.lib.applet.modules.ext

import android.content.Context
import android.view.View

/**
 * The conversion truncates toward zero rather than rounding, so 3 dp at density 1.5 gives 4.5 and
 * returns 4.
 */
fun Context.dip(dip: Int): Int {
    return (dip * resources.displayMetrics.density).toInt()
}

fun Context.dip(dip: Float): Int {
    return (dip * resources.displayMetrics.density).toInt()
}

/**
 * Uses scaledDensity, which includes the user's font scale, unlike the dp conversions, which use
 * density.
 */
fun Context.px2sp(px: Int): Float {
    return px / resources.displayMetrics.scaledDensity
}

fun Context.px2dip(px: Int): Float {
    return px / resources.displayMetrics.density
}

internal fun View.dip(dip: Int): Int {
    return context.dip(dip)
}

internal fun View.dip(dip: Float): Int {
    return context.dip(dip)
}

internal fun View.px2sp(px: Int): Float {
    return context.px2sp(px)
}

fun dipToPx(context: Context, dip: Int): Int = context.dip(dip)

fun dipToPx(context: Context, dip: Float): Int = context.dip(dip)

/**
 * Keeps the fractional part, so 5 px at density 2 gives 2.5 dp.
 */
fun pxToDip(context: Context, px: Float): Float = px / context.resources.displayMetrics.density

fun pxToDip(context: Context, px: Int): Float = pxToDip(context, px.toFloat())

/** Pixels to dp: 300 px at density 3 gives 100. */
fun Int.pixelsToDp(context: Context): Float = context.px2dip(this)

/** Dp to pixels: 100 dp at density 3 gives 300. */
fun Number.dpToPixels(context: Context): Int = context.dip(toFloat())

fun dpToPixels(dp: Float, context: Context): Int = context.dip(dp)

fun Context.getDensity(): Float = resources.displayMetrics.density
