/*
 * Converts dp to pixels by the display density, dropping the fraction: 10 dp at density 2.75 gives
 * 27.5, then 27 px.
 */
package com.syvonix.mop.plugins.maps.utils.dimens

import android.content.Context
import android.view.View

internal fun Context.dipToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()

internal fun Context.dipToPx(dp: Float) = (dp * resources.displayMetrics.density).toInt()

internal fun View.dipToPx(dp: Int) = context.dipToPx(dp)

internal fun View.dipToPx(dp: Float) = context.dipToPx(dp)

/**
 * Without this name, the function would compile to the same JVM signature as the
 * Context.dipToPx(Int) extension, and the two would clash.
 */
@JvmName("contextDipToPx")
internal fun dipToPx(context: Context, dp: Int) = context.dipToPx(dp)

@JvmName("contextDipToPx")
internal fun dipToPx(context: Context, dp: Float) = context.dipToPx(dp)
