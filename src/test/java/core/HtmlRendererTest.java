/*
 * Renders a news page body with HtmlRenderer and checks three rewrites. The hidden placeholder
 * marked with hmas_mark becomes a section element built from the component data. The clientInfo
 * script line is filled from the reader's dark-mode and font-size preferences. The newsInfo line
 * receives the JSON passed in.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenbefen.android.lib_base.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import news.content.HtmlRenderer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HtmlRendererTest {

    @Test
    public void placeholdersBecomeComponentsAndClientInfoFollowsTheReaderSettings() {
        // The reader settings are written straight into the shared preferences file under the
        // flutter.-prefixed keys; commit writes them synchronously, so they are in place before
        // rendering.
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("flutter.hmas_newsDarkMode", true).putLong("flutter.hmas_newsFontSize", 3L).commit();
        String page = "<script>window.hmas_tag = \"section\"; window.clientInfo; window.newsInfo;</script>"
                + "<p>正文</p><div hmas_mark=\"video_3\" style=\"display:none\"></div>";
        String data = "{\"video_3\":{\"style_code\":\"margin: 0;\",\"aspect\":\"4:3\"}}";

        String html = HtmlRenderer.INSTANCE.renderComponents(page, data, "{\"id\":42}", null);

        // The ratio is width over height from aspect 4:3, so 4/3 as a float prints as 1.3333334.
        assertTrue(html, html.contains("<section class=\"scroll-render hmas-srid-video_3\" data-component-type='video' "
                + "data-component-ratio='1.3333334' style=\"width: 100%; height: 10px; margin: 0;\"></section>"));
        assertTrue(html, html.contains("window.clientInfo = { hmas_nightStyle : \"1\", hmas_fontSize : \"3\" }"));
        assertTrue(html, html.contains("window.newsInfo = {\"id\":42}"));
        assertEquals(-1, html.indexOf("hmas_mark="));
    }
}
