/*
 * Starts a MediaViewerActivity to resumed, adds an observer to its lifecycle registry, then
 * pauses, stops and destroys it, checking the order of calls the observer sees and the registry's
 * final state.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvonix.lib.applet.lifecycle.Lifecycle;
import com.syvonix.lib.applet.lifecycle.LifecycleExtKt;
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter;
import com.syvonix.lib.applet.lifecycle.LifecycleRegistry;
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A runtime screen's own lifecycle registry follows the activity, and brings a late observer up to date. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeLifecycleTest {

    @Test
    public void anObserverAddedToAResumedScreenCatchesUpAndSeesThePause() {
        ActivityController<MediaViewerActivity> controller = Robolectric.buildActivity(MediaViewerActivity.class).setup();
        LifecycleRegistry registry = LifecycleExtKt.getLifecycleRegistry(controller.get());
        // setup() has already taken the activity through create, start and resume before the
        // observer is added.
        assertTrue(registry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED));

        List<String> seen = new ArrayList<>();
        // Each callback records into seen in the order it arrives.
        registry.addObserver(new LifecycleObserverAdapter() {
            @Override public void onCreate() { seen.add("create"); }
            @Override public void onStart() { seen.add("start"); }
            @Override public void onResume() { seen.add("resume"); }
            @Override public void onPause() { seen.add("pause"); }
            @Override public void onDestroy() { seen.add("destroy"); }
        });
        controller.pause().stop().destroy();

        // create, start and resume are replayed when the observer is added; no stop is listed
        // because onStop is not overridden here, so nothing adds it to seen.
        assertEquals(List.of("create", "start", "resume", "pause", "destroy"), seen);
        assertEquals(Lifecycle.State.DESTROYED, registry.getCurrentState());
    }
}
