/*
 * Receives each wrapped HTTP response from FinHttpManager, whatever its status code.
 */
package com.syvonix.lib.applet.net

interface FinHttpResponseCallback {

    fun onResponse(response: FinHttpResponse)
}
