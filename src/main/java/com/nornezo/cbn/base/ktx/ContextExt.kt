/*
 * Reads a color resource through this context's resources, resolving themed colors against this
 * context's theme.
 */
@file:JvmName("ContextExtKt")

package com.nornezo.cbn.base.ktx

import android.content.Context
import androidx.annotation.ColorRes

fun Context.getColorCompat(@ColorRes id: Int): Int = resources.getColor(id, theme)
