/*
 * Calls showPickerView from the page side with three entries and current 1, so the wheel opens on
 * the second entry. Picks.dragOneRow moves the wheel one row forward, and confirm answers index 2.
 * A second call reuses the same dialog object, and cancel answers the fail cancel message as a
 * plain string rather than JSON.
 */
package applet;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.externallib.wheel.WheelView;
import com.syvonix.lib.applet.linkage.model.LinkageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The page's showPickerView: shown on its current item; confirming answers the chosen index, cancelling the cancel. */
@RunWith(RobolectricTestRunner.class)
public class SinglePickerTest {

    @Test
    public void pickerAnswersTheChosenIndexOrTheCancel() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        String lines = "{\"array\":[\"1路\",\"7路\",\"10路\"],\"current\":1}";

        String call = applet.pageStart("showPickerView", lines);
        Dialog picker = Picks.shown(ShadowDialog.getLatestDialog());
        WheelView wheel = picker.findViewById(R.id.wv);
        assertEquals("7路", ((LinkageItem) wheel.getSelectedItem()).getName());
        Picks.dragOneRow(wheel);
        picker.findViewById(R.id.btnConfirm).performClick();
        // Index 2 is the current index 1 plus the one row dragged.
        assertEquals("{\"errMsg\":\"showPickerView:ok\",\"index\":2}", applet.pageAnswer(call));

        call = applet.pageStart("showPickerView", lines);
        Picks.shown(picker).findViewById(R.id.btnCancel).performClick();
        assertEquals("showPickerView:fail cancel", applet.pageAnswer(call));
    }
}
