/*
 * Input display options built on ShowParams, defaulting to non-password text input.
 */
package com.syvonix.lib.applet.model

data class ShowInputParams(val password: Boolean = false,val type:String = "text"): ShowParams()
