/*
 * Opens the mixmedia17 entry through Go2Util, builds the activity named by the recorded intent,
 * and waits up to 100 settle steps for the channel pager's adapter to hold pages. After further
 * settling, it checks that the pager's layout width equals the screen width in Variable.WIDTH less
 * 100 dp in pixels.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class MixMediaSeventeenPagerTest {

    @BeforeClass
    public static void startServer() {
        Servers.start();
    }

    @Test
    public void theChannelPagerShowsItsPagesNarrowerThanTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "mixmedia17", "", "", new Bundle()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.detail_viewpager);
        // The loop stops as soon as one page exists. It reads getAdapter on every pass, so the
        // pager must have an adapter from setup on.
        for (int i = 0; i < 100 && pager.getAdapter().getCount() == 0; i++) Views.settle(1);
        assertTrue(pager.getAdapter().getCount() > 0);
        // the playing state turns the current page's view, a ViewGroup
        Views.settle(10);
        // The width is read from the RelativeLayout params, not from the measured size. For
        // example, a WIDTH of 1080 px with 100 dp converting to 300 px gives 780.
        assertEquals(Variable.WIDTH - SizeUtils.dp2px(100), ((RelativeLayout.LayoutParams) pager.getLayoutParams()).width);
    }
}
