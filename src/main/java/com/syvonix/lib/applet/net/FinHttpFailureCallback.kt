/*
 * Receives the exception when a request sent through FinHttpManager fails.
 */
package com.syvonix.lib.applet.net

interface FinHttpFailureCallback {

    fun onFailure(e: Exception?)
}
