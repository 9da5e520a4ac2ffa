/*
 * Opens an applet through AppletCalls, starts date and time picker events on its page, confirms
 * the dialog each one shows and checks the JSON the page answers. Each confirm first records the
 * latest dialog, starts the call and takes the picker from Picks.shown given that earlier dialog.
 * It can drag one wheel one row, then clicks confirm and reads the page's answer to that call. The
 * cases put the current value inside the range, after its end and before its start, for day,
 * month, year and time fields.
 */
package applet;

import static org.junit.Assert.assertEquals;

import com.syvonix.lib.applet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The page's showDatePickerView (fields day, month, year) and showTimePickerView: the current value, kept within the range, is answered. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {

    /**
     * Shared date range, spliced into each date case's params ahead of current and fields; its
     * start and end bound the answers of the first three asserts.
     */
    private static final String RANGE = "\"range\":{\"start\":\"2024-01-15\",\"end\":\"2024-03-10\"}";

    @Test
    public void datesAndTimesAreAnsweredWithinTheirRange() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        // Announces the service ready with one page, the index page, before any picker is started
        // on it.
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");

        // A current inside the range comes back unchanged, formatted to the day.
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"2024-02-20\"}",
                confirm(applet, "showDatePickerView", "{" + RANGE + ",\"current\":\"2024-02-20\",\"fields\":\"day\"}"));
        // A current after the range's end is pulled back to the end, and month fields cut the
        // answer to year and month.
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"2024-03\"}",
                confirm(applet, "showDatePickerView", "{" + RANGE + ",\"current\":\"2024-05-01\",\"fields\":\"month\"}"));
        // A current before the range's start is pulled up to the start, and year fields leave only
        // the year.
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"2024\"}",
                confirm(applet, "showDatePickerView", "{" + RANGE + ",\"current\":\"2023-06-01\",\"fields\":\"year\"}"));
        // The time picker pulls an early current up to the range start, and its answer still
        // carries the showDatePickerView errMsg.
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"09:30\"}",
                confirm(applet, "showTimePickerView", "{\"range\":{\"start\":\"09:30\",\"end\":\"18:00\"},\"current\":\"08:00\"}"));
        // within one hour (one month) the last wheel ends at the range's end: dragging past it keeps the end
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"09:30\"}",
                confirm(applet, "showTimePickerView", "{\"range\":{\"start\":\"09:10\",\"end\":\"09:30\"},\"current\":\"09:30\"}", 1));
        // Wheel 2, the day wheel, is dragged on from the range's last day inside a single month,
        // and the answer keeps that last day.
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"2024-03-10\"}",
                confirm(applet, "showDatePickerView", "{\"range\":{\"start\":\"2024-03-05\",\"end\":\"2024-03-10\"},\"current\":\"2024-03-10\",\"fields\":\"day\"}", 2));
    }

    private static String confirm(AppletCalls applet, String event, String params) throws Exception {
        return confirm(applet, event, params, -1);
    }

    /** Drags wheel [wheel] (from 0) one row on before confirming; -1 drags none. */
    private static String confirm(AppletCalls applet, String event, String params, int wheel) throws Exception {
        // Captured before pageStart, because once the call runs the latest dialog is the picker
        // itself.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        String call = applet.pageStart(event, params);
        android.app.Dialog picker = Picks.shown(before);
        if (wheel >= 0) {
            Picks.dragOneRow(((android.view.ViewGroup) picker.findViewById(R.id.lpv)).getChildAt(wheel));
            // AppletCalls.step runs five times so the work the drag queued has run before confirm
            // is clicked.
            for (int i = 0; i < 5; i++) AppletCalls.step();
        }
        // Confirm makes the page answer the call started above, and pageAnswer reads that answer
        // using the value pageStart returned.
        picker.findViewById(R.id.btnConfirm).performClick();
        return applet.pageAnswer(call);
    }
}
