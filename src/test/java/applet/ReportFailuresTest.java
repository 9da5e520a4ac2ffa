/*
 * Checks the answers of the two report calls when their params lack what they need: an empty
 * reportEvent, and a reportApmMonitor with only an eventName.
 */
package applet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** reportEvent with nothing to report and reportApmMonitor without an eventType fail, as EventReportApi says. */
@RunWith(RobolectricTestRunner.class)
public class ReportFailuresTest {

    @Test
    public void reportsWithoutWhatTheyNeedFail() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        assertEquals("{\"errMsg\":\"reportEvent:fail\"}", applet.call("reportEvent", "{}"));
        assertEquals("{\"errMsg\":\"reportApmMonitor:fail\"}", applet.call("reportApmMonitor", "{\"eventName\":\"TypeError\"}"));
    }
}
