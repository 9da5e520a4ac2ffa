/*
 * Opens two screens by link and checks the types of views in their layouts. The radio list's live
 * tab must be a LinearLayout that holds its name text. The moments event page's refreshable list
 * must sit inside a RelativeLayout. open() routes a link through Go2Util, asserts the link was
 * accepted, and builds whatever activity class the recorded intent names.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

/** Screens whose layouts hold the views that their code looks up. */
@RunWith(RobolectricTestRunner.class)
public class RadioListAndMomentsEventLayoutsTest {

    @BeforeClass
    public static void startServer() {
        // Starts the test server once for the class, before either screen is opened.
        Servers.start();
    }

    private static Activity open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, link, "", "", new Bundle()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Loads the class named by the intent's component; asSubclass throws if that class is not
        // an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void theRadioListTabsAreLayoutsHoldingTheirNames() throws Exception {
        // A "module/page" link picks one page inside the module.
        Activity activity = open("mixmedia17/ModMixMediaStyle17List");
        View live = activity.findViewById(com.zenbefen.android.factory.modmixmediastyle17.R.id.mixmedia17_tab_live);
        assertTrue(live instanceof LinearLayout);
        assertEquals("听广播", ((android.widget.TextView) activity.findViewById(com.zenbefen.android.factory.modmixmediastyle17.R.id.live_name)).getText().toString());
    }

    @Test
    public void theMomentsEventTabOpensOnItsRelativeLayout() throws Exception {
        Activity activity = open("moments2/ModMomentsStyle2Event");
        // Settles five rounds so loaded content is in place before the search.
        Views.settle(5);
        // Views.find returns the first view of the given class in the decor tree.
        SmartRecyclerViewLayout list = Views.find(activity.getWindow().getDecorView(), SmartRecyclerViewLayout.class);
        assertTrue(list.getParent() instanceof RelativeLayout);
    }
}
