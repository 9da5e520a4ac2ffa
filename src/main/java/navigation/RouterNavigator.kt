/*
 * Opens an applet by id through the applet runtime at an optional page and query, and closes the
 * applet home activities.
 */
package navigation

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest

/**
 * The host's way into the applet runtime for its own routes: opens an applet by id at a page with
 * a query ("path", "query" of [open]'s start params), and closes the running applets.
 */
object RouterNavigator {

    @JvmStatic
    fun open(context: Context, appId: String, apiServer: String, startParams: Map<String, String>) {
        val request = IFinAppletRequest.fromAppId(apiServer, appId)
        // A missing path or query key passes null.
        request.startParams = FinAppInfo.StartParams(startParams["path"], startParams["query"])
        // No callback is given, so the caller learns nothing of the result.
        FinAppClient.appletApiManager.startApplet(context, request, null)
    }

    @JvmStatic
    fun exit() {
        FinAppHomeActivity.finishAll()
    }
}
