/*
 * Opens an applet, announces the index page as ready so the host has a page, and shows input 1. It
 * then inserts, hides and removes a keyboard accessory through page bridge calls, checking the
 * view tree after each. It also checks that a second accessory on the same input replaces the
 * first.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.syvonix.lib.applet.page.PageCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The page's keyboard accessory for one of its inputs: inserted, updated and removed through the page's bridge; an unknown one fails. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardAccessoryTest {

    @Test
    public void accessoryIsInsertedUpdatedAndRemoved() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        // The serviceReady event is what leads the host to open pages/index/index; currentPage is
        // read right after it.
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        PageCore page = applet.activity.getAppHost().currentPage$sbwh().pageCore;
        // Accessories attach to an input, so input 1 is shown first.
        applet.page("showKeyboard", "{\"inputId\":1,\"defaultValue\":\"Hi\",\"focus\":true,"
                + "\"style\":{\"left\":10,\"top\":100,\"width\":200,\"height\":40}}");

        assertEquals("insertKeyboardAccessory:ok",
                applet.page("insertKeyboardAccessory", "{\"inputId\":1,\"id\":\"k1\",\"style\":{\"height\":240}}"));
        // The accessory view carries its id as view tag, while the manager looks it up by input id
        // as a long.
        View accessory = page.findViewWithTag("k1");
        assertEquals(page.getKeyboardAccessoryManager().getKeyboardAccessory(1L), accessory);

        assertEquals("updateKeyboardAccessory:ok",
                applet.page("updateKeyboardAccessory", "{\"inputId\":1,\"id\":\"k1\",\"hide\":true}"));
        // hide:true only sets the view GONE; it stays in the tree until removed.
        assertEquals(View.GONE, accessory.getVisibility());

        assertEquals("removeKeyboardAccessory:ok", applet.page("removeKeyboardAccessory", "{\"inputId\":1,\"id\":\"k1\"}"));
        assertNull(page.findViewWithTag("k1"));
        // After removal, an update for the same input and id fails with this exact message.
        assertEquals("updateKeyboardAccessory:fail The keyboard-accessory was not found",
                applet.page("updateKeyboardAccessory", "{\"inputId\":1,\"id\":\"k1\"}"));

        // a second accessory for the same input takes the first one's place on screen
        applet.page("insertKeyboardAccessory", "{\"inputId\":1,\"id\":\"k1\",\"style\":{\"height\":240}}");
        assertEquals("insertKeyboardAccessory:ok",
                applet.page("insertKeyboardAccessory", "{\"inputId\":1,\"id\":\"k2\",\"style\":{\"height\":120}}"));
        // Inserting k2 with a different height must succeed and take k1 out of the page.
        assertNull(page.findViewWithTag("k1"));
    }
}
