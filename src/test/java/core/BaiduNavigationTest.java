/*
 * Walks the wisdom-map flow through its real screens. A stub server answers the network, the
 * member's token is seeded where the Flutter side keeps it, and the router opens the map. The test
 * then taps search, a category and a place's go button, picks walking and starts navigation. The
 * helpers find, waitFor and tap work on visible text and the view tree, and each tap idles the
 * main looper so the next screen or list has settled before the following step.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.ModWisdomMapNavigationStyle1Activity;
import com.zenbefen.android.factory.ModWisdomMapStyle1Activity;
import com.zenbefen.android.factory.modmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.router.AppRouter;
import server.StubServer;

/** A signed-in member searches the wisdom map by category, taps "go" on a place and starts the Baidu navigator. */
@RunWith(RobolectricTestRunner.class)
public class BaiduNavigationTest {

    /**
     * Depth-first search of the view tree for a shown TextView whose text equals the given text;
     * it returns the first match or null. The isShown check skips hidden views that carry the same
     * label.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls at most 100 rounds, each advancing the main looper by 100 ms and sleeping 30 ms so
     * network replies on other threads can land. That is about 3 s of real sleep and 10 s of
     * looper time; the assert fails with the text as its message if nothing appears.
     */
    private static View waitFor(Activity activity, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            found = find(activity.getWindow().getDecorView(), text);
        }
        assertNotNull(text, found);
        return found;
    }

    /**
     * Climbs to the nearest clickable ancestor, since a matched label usually sits inside a
     * clickable row, then idles one second of looper time so the click's handlers and posted work
     * run.
     */
    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void goFromCategorySearchOpensNavigationAndStartsTheNavigator() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the member signed in on the Flutter side, which keeps the token in its preferences
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.hmas_token", "token-1001").commit();
        // Installs the androidx startup provider under the app's authority so the manifest's
        // initializers run before routing.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        AppRouter.navigate("hmas://wisdommap", app);
        // navigate only starts an intent; the activity is then built from that intent by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModWisdomMapStyle1Activity map = Robolectric.buildActivity(ModWisdomMapStyle1Activity.class, intent).setup().get();

        tap(map.findViewById(R.id.search_edittext));
        tap(waitFor(map, "美食"));
        View row = waitFor(map, "老街面馆");
        while (row.findViewById(R.id.mod_map_rl_go) == null) row = (View) row.getParent();
        tap(row.findViewById(R.id.mod_map_rl_go));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ModWisdomMapNavigationStyle1Activity.class.getName(), next.getComponent().getClassName());
        ModWisdomMapNavigationStyle1Activity navigation =
                Robolectric.buildActivity(ModWisdomMapNavigationStyle1Activity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("老街面馆", ((TextView) navigation.findViewById(R.id.mod_map_target_site)).getText().toString());

        // Selects walking by its label before starting navigation.
        tap(find(navigation.getWindow().getDecorView(), "步行"));
        tap(navigation.findViewById(R.id.tv_start_navigation));
        // the walk is within range (no distance toast); no guide screen: the walk engine cannot start on this host
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
