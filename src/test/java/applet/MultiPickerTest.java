/*
 * Opens the index page and starts showMultiPickerView with two columns and current [0,2], then
 * drags the first wheel by one row through Picks. The change must reach the page script as column
 * 0, current 1. updateMultiPickerView then refills column 1 and selects 24路. Confirming answers
 * both indexes, [1,1], as the pending call's reply.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.externallib.wheel.WheelView;
import com.syvonix.lib.applet.linkage.model.LinkageItem;
import com.syvonix.lib.applet.page.PageCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The page's showMultiPickerView: a column change goes to the page, updateMultiPickerView refills a column, confirming answers the indexes. */
@RunWith(RobolectricTestRunner.class)
public class MultiPickerTest {

    @Test
    public void columnChangeReachesThePageAndConfirmAnswersTheIndexes() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        PageCore page = applet.activity.getAppHost().currentPage$sbwh().pageCore;

        // pageStart leaves the call pending; its reply is read with pageAnswer only after confirm.
        String call = applet.pageStart("showMultiPickerView",
                "{\"array\":[[\"江汉路\",\"汉口站\"],[\"1路\",\"7路\",\"10路\"]],\"current\":[0,2]}");
        Dialog picker = Picks.shown(ShadowDialog.getLatestDialog());
        ViewGroup wheels = picker.findViewById(R.id.llWv);
        Picks.dragOneRow(wheels.getChildAt(0));
        // A few steps let the drag settle and the change event be evaluated in the page web view
        // before it is read.
        for (int i = 0; i < 5; i++) AppletCalls.step();
        String sent = shadowOf((WebView) page.getPageWebView().getInnerView()).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("onMultiPickerViewChange") && sent.contains("\"column\":0,\"current\":1"));

        assertEquals("updateMultiPickerView:ok",
                applet.page("updateMultiPickerView", "{\"column\":1,\"array\":[\"2路\",\"24路\"],\"current\":1}"));
        assertEquals("24路", ((LinkageItem) ((WheelView) wheels.getChildAt(1)).getSelectedItem()).getName());

        picker.findViewById(R.id.btnConfirm).performClick();
        // Column 0 is at 1 from the drag, and column 1 is at 1 from the update.
        assertEquals("{\"errMsg\":\"showMultiPickerView:ok\",\"current\":[1,1]}", applet.pageAnswer(call));
    }
}
