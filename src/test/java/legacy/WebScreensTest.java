/*
 * Covers two web-backed screens. In the first, a row of the social security index opens a query
 * page that loads its address in a WebView. In the second, WebViewActivity is given a result that
 * is not an address. The intent started by the index is passed unchanged to the query screen. The
 * second test needs no server and checks that plain text goes to the text view while the WebView
 * is hidden.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.WebViewActivity;
import com.ralnevex.sbwh.socialsecurity.IndexSocialSecurityActivity;
import com.ralnevex.sbwh.socialsecurity.SocialSecurityQueryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void socialSecurityServicesOpenTheirQueryPage() {
        IndexSocialSecurityActivity index = Robolectric.buildActivity(IndexSocialSecurityActivity.class).setup().get();
        ListView list = index.findViewById(R.id.socialsecurity_list);
        // The list is filled from the server, so it is polled.
        Servers.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 carries the name extra that the query screen reads.
        list.performItemClick(null, 1, 1);
        Intent query = shadowOf(index).getNextStartedActivity();
        assertEquals("定点医疗机构", query.getStringExtra("name"));

        SocialSecurityQueryActivity page = Robolectric.buildActivity(SocialSecurityQueryActivity.class, query).setup().get();
        WebView web = page.findViewById(R.id.social_security_query_webview);
        // The loaded address ends with id=2, which belongs to the second row.
        assertEquals("http://127.0.0.1:18080/e/socialsecurity/page?id=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webScreenShowsTextThatIsNoAddress() {
        // ABC-123 has no scheme, so the screen is expected to show it as text.
        Intent intent = new Intent().putExtra(WebViewActivity.EXTRA_TITLE, "扫描结果").putExtra(WebViewActivity.EXTRA_RESULT, "ABC-123");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TextView message = activity.findViewById(R.id.webviewactivity_TextView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("ABC-123", message.getText().toString());
        // The web view must be GONE, not merely INVISIBLE.
        assertTrue(activity.findViewById(R.id.webviewactivity_webView).getVisibility() == View.GONE);
    }
}
