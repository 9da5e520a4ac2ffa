package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zenbefen.android.comp_finclip.FinAppletUrlRouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An applet link opened from outside, on a cold start: it goes to the splash screen as a finapplet:// route. */
@RunWith(RobolectricTestRunner.class)
public class FinAppletUrlRouterTest {

    @Test
    public void coldStartLinkGoesToTheSplashAsAFinappletRoute() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), FinAppletUrlRouterActivity.class)
                .setData(Uri.parse("fatlink://applet/appid/app-1?path=pages/index"));
        // setup runs onCreate, where the link is read, before anything is checked.
        FinAppletUrlRouterActivity router = Robolectric.buildActivity(FinAppletUrlRouterActivity.class, link).setup().get();

        assertEquals("finapplet://app-1?path=pages/index", router.getUrlScheme());
        assertTrue(router.isFinishing());
        // The started activity is read from the application's shadow, where the router's start is
        // recorded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("finapplet://app-1?path=pages/index", next.getStringExtra("urlScheme"));
    }
}
