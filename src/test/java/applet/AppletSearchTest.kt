package applet

import android.os.Looper
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** FinAppManager's search asks the store and answers with the applets whose name or text match. */
@RunWith(RobolectricTestRunner::class)
class AppletSearchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            var i = 0
            while (true) {
                try {
                    StubServer.start()
                    return
                } catch (busy: IllegalStateException) {
                    if (i++ >= 600) throw busy
                    Thread.sleep(200)
                }
            }
        }
    }

    @Test
    fun searchFindsTheAppletsOfTheStoreByText() {
        val app = RuntimeEnvironment.getApplication()
        val server = "http://127.0.0.1:18080"
        val store = FinStoreConfig("", "", server, server, "/api/v1/mop/", "", "MD5")
        FinAppClient.init(app, FinAppConfig.Builder().setFinStoreConfigs(listOf(store)).build(), null)
        var answer: SearchAppletResponse? = null
        var failure: String? = null
        FinAppClient.finAppManager!!.searchApplets(SearchAppletRequest(server, "parking"), object : FinCallback<SearchAppletResponse> {
            override fun onSuccess(result: SearchAppletResponse?) {
                answer = result
            }

            override fun onError(code: Int, error: String?) {
                failure = "$code $error"
            }

            override fun onProgress(progress: Int, info: String?) {}
        })
        for (i in 0 until 300) {
            if (answer != null || failure != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(null, failure)
        assertNotNull(answer)
        assertEquals(listOf("fc2230308094514310"), answer!!.list!!.map { it.appId })
    }
}
