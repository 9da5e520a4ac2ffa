package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.interceptor.route.SpecialRouteInterceptor;
import com.zenbefen.android.lib_architecture.splash.ProxyActivity;
import com.zenbefen.android.lib_architecture.splash.SplashSchemeActivity;
import com.zenbefen.android.lib_hogeview.view.BottomTabView;
import com.zenbefen.android.mod_home.activity.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import app.event.EventBus;
import server.StubServer;

/**
 * A deep link in the app's scheme goes through ProxyActivity to the route its link names.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void installProviders() {
        // Runs before each test, since Robolectric gives each test a fresh application.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkToAHomeTabSelectsThatTab() {
        // the app is already running: a screen is open when the link arrives
        Robolectric.buildActivity(FragmentActivity.class).setup();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hmas://open?link=" + Uri.encode("selectTabBar?sign=service")));
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The tab selection is read from the event's current value, a map holding sign.
        Object value = EventBus.getEvent("EventNavigationHomeTabBySign", Map.class, null).getValue();
        assertNotNull(value);
        assertEquals("service", ((Map<?, ?>) value).get("sign"));
        // ProxyActivity finishes itself once it has passed the link on.
        assertTrue(proxy.isFinishing());
    }

    /** A lone "%" in the link text does not stop the link: it opens as it stands. */
    @Test
    public void linkWithALonePercentStillOpensItsRoute() {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // Left unencoded, so the query splits at &: link reads selectTabBar?sign=news and off
        // carries the lone %.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hmas://open?link=selectTabBar?sign=news&off=5%"));
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Object value = EventBus.getEvent("EventNavigationHomeTabBySign", Map.class, null).getValue();
        assertNotNull(value);
        assertEquals("news", ((Map<?, ?>) value).get("sign"));
        assertTrue(proxy.isFinishing());
    }

    /** A tab route naming no tab, given other parameters (as Flutter gives), selects nothing. */
    @Test
    public void tabRouteWithoutATabSelectsNothing() {
        // Cleared first, because the event may still hold a value set earlier, and null is what
        // the assert looks for.
        EventBus.getEvent("EventNavigationHomeTabBySign", Map.class, null).setValue(null);
        Map<String, Object> extra = Collections.singletonMap("options_opaque", true);
        // true means the interceptor claimed the route even though it names no tab.
        assertTrue(new SpecialRouteInterceptor().intercept("selectTabBar?from=flutter", RuntimeEnvironment.getApplication(), extra));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(EventBus.getEvent("EventNavigationHomeTabBySign", Map.class, null).getValue());
    }

    private static Intent settleToNextActivity() throws InterruptedException {
        // Ten rounds of idling posted work, sleeping 50 ms for other threads, then advancing the
        // looper 500 ms for delayed posts, about 5 s of looper time in all.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linkOnAColdStartSelectsItsTabAfterTheSplash() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hmas://open?link=" + Uri.encode("selectTabBar?sign=service")));
        Robolectric.buildActivity(ProxyActivity.class, link).setup();
        // With no screen open, the proxy is expected to start the splash screen rather than route
        // directly.
        Intent splashIntent = settleToNextActivity();
        assertEquals(SplashSchemeActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashSchemeActivity splash = Robolectric.buildActivity(SplashSchemeActivity.class, splashIntent).setup().get();
        settleToNextActivity();
        // Tapping confirm moves past the splash, after which HomeActivity is expected to start.
        splash.findViewById(com.zenbefen.android.lib_architecture.R.id.confirm).performClick();
        Intent homeIntent = settleToNextActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        settleToNextActivity();
        BottomTabView tabs = home.findViewById(com.zenbefen.android.mod_home.R.id.bottom_tab);
        // Index 1 is expected to be the service tab, the sign the link named.
        assertEquals(1, tabs.getCurrentSelect());
    }
}
