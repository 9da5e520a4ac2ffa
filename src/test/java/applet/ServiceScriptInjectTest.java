/*
 * Tests the two helpers that prepare the service page. buildLaunchOptions turns start parameters
 * and the app config into the launch option JSON, and injectIntoHtml writes a script block of
 * window globals right after the head tag. The config fixture sets only an entry page path with a
 * leading slash, so each test also shows that slash being dropped from the path.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.service.ServiceScriptInjectKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the service page is told before its scripts run: the launch options and the window script. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScriptInjectTest {

    private AppConfig config() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig("app-1", "store", "1.0.0");
        config.initConfig(context, null, "{\"entryPagePath\":\"/pages/index/index\"}");
        return config;
    }

    @Test
    public void aStartWithoutParamsOpensTheEntryPageWithoutItsHtmlSuffix() throws Exception {
        JSONObject options = new JSONObject(ServiceScriptInjectKt.buildLaunchOptions(null, config()));
        assertEquals("pages/index/index", options.getString("path"));
        assertFalse(options.has("query"));
    }

    @Test
    public void launchParamsBecomeTheQueryAndAnEmptyPageFallsBackToTheEntryPage() throws Exception {
        // An empty page path falls back to the entry page. The query id=7&from=share&broken is
        // split on & and =, and a part with no =, such as broken, is dropped rather than kept with
        // an empty value.
        FinAppInfo.StartParams params = new FinAppInfo.StartParams("", "id=7&from=share&broken", null, null);
        JSONObject options = new JSONObject(ServiceScriptInjectKt.buildLaunchOptions(params, config()));
        assertEquals("pages/index/index", options.getString("path"));
        JSONObject query = options.getJSONObject("query");
        assertEquals("7", query.getString("id"));
        assertEquals("share", query.getString("from"));
        assertFalse(query.has("broken"));
    }

    @Test
    public void theWindowScriptGoesRightAfterTheHeadTag() {
        Context context = RuntimeEnvironment.getApplication();
        // Apart from the page count limit 5 and the debug flag true, every argument is null or
        // false; with these inputs the script must not mention isNewCanvasSupported.
        String html = ServiceScriptInjectKt.injectIntoHtml(context, "<html><head></head><body></body></html>", false, null,
                5, true, null, config(), null, null, null);
        assertTrue(html.startsWith("<html><head>\n  <script>"));
        assertTrue(html.contains("window.__pageCountLimit = 5; "));
        assertTrue(html.contains("window.__enableDebug = true; "));
        // Android's org.json writer escapes each slash as \/, so the path appears as
        // pages\/index\/index.
        assertTrue(html.contains("window._launchOption = {\"path\":\"pages\\/index\\/index\"}; "));
        assertFalse(html.contains("isNewCanvasSupported"));
    }
}
