package com.syvonix.lib.applet.api

/**
 * The outcome of a step of an API: its data on success, else the failure's reason.
 */
class ApiResult(val data: String, val success: Boolean)
