/*
 * Calls the hmas_wasu_tv_plugin method channel on FlutterBoost's engine as Dart would, using
 * pushVideoPageWithParam with a type and a link. It then checks which native activity the
 * application was asked to start. The channel tests run the startup provider and
 * InitializerRegistry.initializeAll first, so the engine and plugin are registered before any
 * call, and a plain activity is put in front. The last test instead calls the router directly with
 * a film that has no address.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.idlefish.flutterboost.FlutterBoost;
import com.nornezo.cshd.media.channel.activity.FiltrateLabelActivity;
import com.nornezo.cshd.media.detail.activity.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Flutter's wasu tv page opens the native pages through the plugin the engine registers at start. */
@RunWith(RobolectricTestRunner.class)
public class WasuChannelTest {

    @Test
    public void pushVideoPageOpensTheSeriesListAndTheDetailPage() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        // the user has agreed to the privacy policy: the start-up initializers have run (the video module's among them)
        app.init.InitializerRegistry.INSTANCE.initializeAll();
        // the Flutter page in front, from which the call comes
        Robolectric.buildActivity(android.app.Activity.class).setup();
        Map<String, Object> series = new HashMap<>();
        // An empty type with the goWasu/series link asks for the series listing; the activity
        // started carries series as its CLICK_TYPE.
        series.put("type", "");
        series.put("link", "goWasu/series");
        push(series);
        // getNextStartedActivity takes the oldest start not yet read, so each push is followed by
        // exactly one read.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FiltrateLabelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("series", opened.getStringExtra("CLICK_TYPE"));

        Map<String, Object> detail = new HashMap<>();
        detail.put("type", "detail");
        // The detail link is JSON: extraData.selfReqUrl becomes the REQ_URL extra and
        // extraData.newsType the NEWS_TYPE extra.
        detail.put("link", "{\"id\":\"2001\",\"extraData\":{\"newsType\":3,\"title\":\"星河守望\",\"selfReqUrl\":\"http://127.0.0.1:18080/video/detail?newsId=2001\"}}");
        push(detail);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/video/detail?newsId=2001", opened.getStringExtra("REQ_URL"));
        assertEquals(3, opened.getIntExtra("NEWS_TYPE", 0));
    }

    /** A detail call whose link is empty gets an error back, so the Dart call completes. */
    @Test
    public void pushVideoPageAnswersAnErrorForAnEmptyDetailLink() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        app.init.InitializerRegistry.INSTANCE.initializeAll();
        Robolectric.buildActivity(android.app.Activity.class).setup();
        Map<String, Object> detail = new HashMap<>();
        detail.put("type", "detail");
        detail.put("link", "");
        // A one-element array holds the answer because the anonymous Result can only write to an
        // effectively final local.
        final String[] answer = new String[1];
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("hmas_wasu_tv_plugin",
                new MethodCall("pushVideoPageWithParam", detail), new MethodChannel.Result() {
                    @Override public void success(Object result) { answer[0] = "success"; }
                    @Override public void error(String code, String message, Object details) { answer[0] = "error"; }
                    @Override public void notImplemented() { answer[0] = "notImplemented"; }
                });
        // The idle runs the channel's handling on the main looper, so the answer is in place for
        // the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("error", answer[0]);
    }

    /** A film of the filtrate list or the search results that has no address of its own opens nothing when tapped. */
    @Test
    public void aFilmWithoutItsAddressOpensNothing() {
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.nornezo.cshd.net.entity.detail.DetailsBean film = new com.nornezo.cshd.net.entity.detail.DetailsBean();
        film.setNewsType(3);
        film.setTitle("星河守望");
        // The film has a type and a title but no selfReqUrl was set, and navigating with it starts
        // no activity.
        com.nornezo.cbn.base.router.RouterActivityPath.navigationTypeStatisitics(list, film.getNewsType(), film.getTitle(), film.getSelfReqUrl(), "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void push(Map<String, Object> arguments) {
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("hmas_wasu_tv_plugin",
                new MethodCall("pushVideoPageWithParam", arguments), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
