/*
 * Robolectric tests of FollowManager.INSTANCE, the AdvertisementCache that keeps the followed ids.
 * dispatchEvent with 1 or 0 follows or unfollows an id, and findIndexById reads the state back as
 * 1 or 0. getCacheKey returns the followed ids as a JSON array. Before each test, the androidx
 * startup provider is set up and the main looper idled, so the app's initializers have run. The
 * second test points the manager at a StubServer through setLaunchAd and records each target_id
 * posted to /test/follow.
 */
package core;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.zenbefen.android.lib_architecture.framework.AdvertisementCache;
import com.zenbefen.android.lib_architecture.model.ApiBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.follow.FollowListObserver;
import app.follow.FollowManager;
import server.StubServer;
import support.Servers;

/**
 * The follow state kept on the device: a follow puts the id in the followed list (the cache key
 * names it), an unfollow moves it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowStateTest {
    @Before
    public void installProviders() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followAndUnfollowMoveTheIdBetweenLists() {
        // findIndexById answers 1 for a followed id and 0 otherwise, as the two pairs of asserts
        // show.
        AdvertisementCache follows = FollowManager.INSTANCE;
        follows.dispatchEvent("news-7", 1);
        assertEquals(1, follows.findIndexById("news-7"));
        assertEquals("[\"news-7\"]", follows.getCacheKey());

        follows.dispatchEvent("news-7", 0);
        assertEquals(0, follows.findIndexById("news-7"));
        assertEquals("[]", follows.getCacheKey());
    }

    /** The follow list read from the server marks its ids followed without following them again. */
    @Test
    public void theFollowListIsKeptWithoutNewFollowRequests() {
        StubServer server = Servers.start();
        List<String> followed = new CopyOnWriteArrayList<>();
        server.on("/test/follow", r -> {
            followed.add(r.param("target_id", ""));
            return "{}";
        });
        ApiBean api = new ApiBean();
        api.setHost("http://127.0.0.1:" + server.port);
        api.setPath("/test/follow");
        api.setMethod("POST");
        FollowManager.INSTANCE.setLaunchAd(api);
        // The observer gets a server reply whose target_ids hold news-8, which marks it followed.
        // The recorded posts then hold only news-9, so that reply sent no follow request.
        new FollowListObserver().onNext("{\"result\":{\"target_ids\":[\"news-8\"]}}");
        FollowManager.INSTANCE.follow("news-9");
        Servers.await(() -> followed.contains("news-9"));
        // Setting the config back to null leaves no follow request pointing at this test's server.
        FollowManager.INSTANCE.setLaunchAd(null);
        assertEquals(1, FollowManager.INSTANCE.findIndexById("news-8"));
        assertEquals(List.of("news-9"), followed);
    }
}
