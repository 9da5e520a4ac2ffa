package com.syvonix.lib.applet.modules.common

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The runtime's one Gson: HTML is not escaped, so JSON handed to the applet keeps its characters.
 */
@get:JvmName("gSonInstance")
val gSon: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

fun getGSon(): Gson = gSon
