/*
 * Starts OldWebActivity with a url and page extras and checks that the url it keeps, which is also
 * the one it loads, has lost showShareButton and navBarColor while id and page stay in their
 * order.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zenbefen.android.comp_webview.OldWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldWebActivityTest {

    /** A floating page loads its link without the query parameters that only configure the page. */
    @Test
    public void floatingPageLoadsItsLinkWithoutPageParameters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldWebActivity.class);
        // Of the four query parameters, showShareButton and navBarColor are removed and id=9 and
        // page=2 remain, giving .../vote.html?id=9&page=2.
        intent.putExtra("url", "http://127.0.0.1:18080/h5/vote.html?id=9&showShareButton=1&navBarColor=%23FFFFFF&page=2");
        intent.putExtra("pageTransition", "presentFloat");
        intent.putExtra("progressColor", "#4E6EF3");
        intent.putExtra("navBarColor", "#FFFFFFFF");
        intent.putExtra("title", "Vote");
        OldWebActivity page = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        // Draining the looper lets a load posted during setup happen before the last loaded url is
        // read from the shadow.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:18080/h5/vote.html?id=9&page=2", page.url);
        assertEquals(page.url, shadowOf((WebView) page.innerWebView).getLastLoadedUrl());
    }
}
