/*
 * Opens an applet with one page, sets the title through the API manager and reads it back from the
 * host's title bar view, then checks that starting a pull-down refresh fails.
 */
package applet;

import static org.junit.Assert.assertEquals;

import com.syvonix.lib.applet.page.view.NavigationBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The page APIs of the navigation bar and the pull-down refresh, through the API manager to the page stack. */
@RunWith(RobolectricTestRunner.class)
public class PageBarTest {

    @Test
    public void titleShowsInTheBarAndRefreshFailsWhereThePageDoesNotEnableIt() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        assertEquals("setNavigationBarTitle:ok",
                new JSONObject(applet.call("setNavigationBarTitle", "{\"title\":\"Hi\"}")).getString("errMsg"));
        // The title bar's view is cast to NavigationBar to read what setNavigationBarTitle wrote.
        NavigationBar bar = (NavigationBar) applet.activity.getAppHost().getTitleBarView().getView();
        assertEquals("Hi", bar.getTitle().toString());
        // the page's window does not set enablePullDownRefresh
        assertEquals("startPullDownRefresh:fail",
                new JSONObject(applet.call("startPullDownRefresh", "{}")).getString("errMsg"));
    }
}
