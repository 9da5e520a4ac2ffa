package applet25p;

import static org.junit.Assert.assertEquals;

import com.syvonix.lib.applet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import applet5.AppletCalls;

/** The page's showDatePickerView (fields day, month, year) and showTimePickerView: the current value, kept within the range, is answered. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {

    private static final String RANGE = "\"range\":{\"start\":\"2024-01-15\",\"end\":\"2024-03-10\"}";

    @Test
    public void datesAndTimesAreAnsweredWithinTheirRange() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");

        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"2024-02-20\"}",
                confirm(applet, "showDatePickerView", "{" + RANGE + ",\"current\":\"2024-02-20\",\"fields\":\"day\"}"));
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"2024-03\"}",
                confirm(applet, "showDatePickerView", "{" + RANGE + ",\"current\":\"2024-05-01\",\"fields\":\"month\"}"));
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"2024\"}",
                confirm(applet, "showDatePickerView", "{" + RANGE + ",\"current\":\"2023-06-01\",\"fields\":\"year\"}"));
        assertEquals("{\"errMsg\":\"showDatePickerView:ok\",\"value\":\"09:30\"}",
                confirm(applet, "showTimePickerView", "{\"range\":{\"start\":\"09:30\",\"end\":\"18:00\"},\"current\":\"08:00\"}"));
    }

    private static String confirm(AppletCalls applet, String event, String params) throws Exception {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        String call = applet.pageStart(event, params);
        Picks.shown(before).findViewById(R.id.btnConfirm).performClick();
        return applet.pageAnswer(call);
    }
}
