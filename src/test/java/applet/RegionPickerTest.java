/*
 * Asks the page to show a cascade picker on region indexes [1,1,0], checks the second wheel, drags
 * the third wheel one row, confirms, and reads the call's answer.
 */
package applet;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.externallib.picker.LinkagePickerView;
import com.syvonix.lib.applet.linkage.model.RegionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The page's showCascadePickerView: the region data the runtime ships, shown on the current region; confirming answers the three indexes. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest {

    @Test
    public void regionPickerAnswersTheChosenRegion() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");

        String call = applet.pageStart("showCascadePickerView",
                "{\"array\":[[\"北京市\",\"浙江省\",\"广东省\"],[\"杭州市\",\"宁波市\"],[\"海曙区\",\"江北区\"]],\"current\":[1,1,0]}");
        // The latest dialog before the call is passed in, so Picks.shown waits for the picker and
        // not for an older dialog.
        Dialog picker = Picks.shown(ShadowDialog.getLatestDialog());
        LinkagePickerView wheels = picker.findViewById(R.id.lpv);
        assertEquals("宁波市", ((RegionModel.City) wheels.getLinkage2SelectedItem()).getName());
        // From 海曙区 at index 0, one row up reaches 江北区 at index 1, so the last index in the answer
        // goes from 0 to 1.
        Picks.dragOneRow(wheels.getLinkage3WheelView());
        assertEquals("江北区", ((RegionModel.City.Area) wheels.getLinkage3SelectedItem()).getName());
        picker.findViewById(R.id.btnConfirm).performClick();
        assertEquals("{\"errMsg\":\"showMultiPickerView:ok\",\"current\":[1,1,1]}", applet.pageAnswer(call));
    }
}
