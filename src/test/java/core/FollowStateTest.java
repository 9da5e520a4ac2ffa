/*
 * Checks the device-side follow store through its AdvertisementCache face: dispatching an id with
 * 1 and then with 0 changes what findIndexById reports for it, and adds the id to or removes it
 * from the JSON array that getCacheKey returns.
 */
package core;

import static org.junit.Assert.assertEquals;

import com.zenbefen.android.lib_architecture.framework.AdvertisementCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.follow.FollowManager;

/**
 * The follow state kept on the device: a follow puts the id in the followed list (the cache key
 * names it), an unfollow moves it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowStateTest {
    /**
     * Runs the app's startup initializers and drains the main looper before each test, so
     * everything the startup provider sets up has run before the test body starts.
     */
    @Before
    public void installProviders() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followAndUnfollowMoveTheIdBetweenLists() {
        AdvertisementCache follows = FollowManager.INSTANCE;
        follows.dispatchEvent("news-7", 1);
        assertEquals(1, follows.findIndexById("news-7"));
        assertEquals("[\"news-7\"]", follows.getCacheKey());

        follows.dispatchEvent("news-7", 0);
        assertEquals(0, follows.findIndexById("news-7"));
        assertEquals("[]", follows.getCacheKey());
    }
}
