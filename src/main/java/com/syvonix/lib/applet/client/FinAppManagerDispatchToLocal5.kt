/*
 * Reacts to the framework load result. On success it launches directly when there is no applet
 * path and runs the unzip step first otherwise. On failure it reports code 13013.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appinfo.FrameworkLoader

internal class FinAppManagerDispatchToLocal5(private val appletPath: String?,
                                             private val launchApplet: FinAppManagerDispatchToLocal2,
                                             private val unzipApplet: FinAppManagerDispatchToLocal3,
                                             private val onFailure: (Int, Int) -> Unit
) : FrameworkLoader.LoadListener {
    override fun onResult(success: Boolean) {
        if (success) {
            // Only a null path skips unzipping; an empty but non-null path goes to the unzip step,
            // which rejects it with 13011.
            if (appletPath == null) {
                launchApplet()
            } else {
                unzipApplet()
            }
        } else {
            onFailure(13013, R.string.fin_applet_offline_framework_unzip_failed)
        }
    }
}
