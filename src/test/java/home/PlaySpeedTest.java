/*
 * Uses FlutterHandlersTest's helpers to start the app and call Flutter channel methods directly:
 * it sends playAudio with a Double speed and the speed selection off, then reads the speed back
 * from getPlayAudioData. startApp runs before HogeFlutterActivity is built, and the activity is
 * built before the calls.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static home.FlutterHandlersTest.args;
import static home.FlutterHandlersTest.call;
import static home.FlutterHandlersTest.startApp;

import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In a class of its own: the tracker of the current activity is set up once per process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlaySpeedTest {

    /** A speed Flutter sends (a decimal, handed over as a Double) with the speed selection off is applied. */
    @Test
    public void playSpeedSentWithTheSelectionOffIsApplied() throws Exception {
        startApp();
        Robolectric.buildActivity(HogeFlutterActivity.class).setup();
        // 1.25 goes in as a Double, the way Flutter hands over decimals; the reply string is the
        // one playAudio answers with.
        assertEquals("over init playAudio", call("playAudio", args("isSelectPlaySpeed", false, "playSpeed", 1.25)));
        JSONObject data = new JSONObject((String) call("getPlayAudioData", null));
        // The speed is read back from the JSON string getPlayAudioData answers, compared within
        // 0.001.
        assertEquals(1.25, data.getDouble("playSpeed"), 0.001);
    }
}
