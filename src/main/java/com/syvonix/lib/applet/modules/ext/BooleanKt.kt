/*
 * Null-aware Boolean checks, where null counts as not false and not true.
 */
package com.syvonix.lib.applet.modules.ext

internal val Boolean?.isFalse: Boolean
	get() = this == false

internal val Boolean?.isNotFalse: Boolean
	get() = this != false

internal val Boolean?.isNotTrue: Boolean
	get() = this != true
