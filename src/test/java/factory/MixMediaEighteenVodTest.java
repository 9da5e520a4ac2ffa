/*
 * Opens the mixmedia18 entry through Go2Util, builds whichever activity the recorded intent names,
 * and waits until its on-demand channel list is filled from the shared server.
 */
package factory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class MixMediaEighteenVodTest {

    @BeforeClass
    public static void startServer() {
        Servers.start();
    }

    @Test
    public void theOnDemandTabListsItsChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "mixmedia18", "", "", new Bundle()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity class is taken from the intent at run time, so the test follows the route
        // rather than naming the class.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        RecyclerView channels = null;
        // The view is looked up again on every pass because it may appear only after loading. The
        // loop runs up to 100 settle steps and stops once the adapter has items.
        for (int i = 0; i < 100 && (channels == null || channels.getAdapter() == null || channels.getAdapter().getItemCount() == 0); i++) {
            Views.settle(1);
            channels = activity.findViewById(R.id.channel_recycler);
        }
        assertTrue(channels.getAdapter().getItemCount() > 0);
    }
}
