package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenbefen.android.factory.ModMixMediaStyle17VodActivity;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModMixMediaStyle17VodTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** With no column given, the first sub-column of the first column is picked and its programmes are listed. */
    @Test
    public void firstSubColumnProgrammesAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "", "mixmedia17/ModMixMediaStyle17Vod", "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModMixMediaStyle17VodActivity activity = Robolectric.buildActivity(ModMixMediaStyle17VodActivity.class, intent).setup().visible().get();
        SmartRecyclerViewLayout programmes = null;
        for (int i = 0; i < 60; i++) {
            Views.settle(1);
            programmes = activity.findViewById(R.id.vod_program_recycler);
            if (programmes != null && programmes.getAdapter() != null && programmes.getAdapter().getItemCount() > 0) break;
        }
        assertTrue(programmes != null && programmes.getAdapter() != null);
        // column 61 (新闻) holds three programmes in the seed
        assertEquals(3, programmes.getAdapter().getItemCount());
    }
}
