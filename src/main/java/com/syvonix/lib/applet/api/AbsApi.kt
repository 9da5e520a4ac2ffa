/*
 * Subclasses still implement invoke and the rest of IApi and override only the hooks they use;
 * activity results are ignored unless a subclass overrides that hook.
 */
package com.syvonix.lib.applet.api

import android.content.Intent
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.ICallback

/**
 * An API without a context of its own: empty lifecycle hooks.
 */
abstract class AbsApi : IApi {

    override fun onCreate() {}

    override fun onDestroy() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback?) {}
}
