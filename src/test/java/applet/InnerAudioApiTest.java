/*
 * Drives one inner audio context, id a1, through create, play, pause, seek and stop via the
 * innerAudio call, and each step must answer innerAudio:ok. After play, the last script sent to
 * the service must mention onInnerAudio and the context id. A call without the context id must
 * fail with a message naming that field.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** An inner audio context is created, played, paused, sought and stopped; its events go to the service. */
@RunWith(RobolectricTestRunner.class)
public class InnerAudioApiTest {

    private static final String SRC = "http://127.0.0.1:18080/media/bell.mp3";

    @Test
    public void innerAudioPlaysPausesSeeksAndStops() throws Exception {
        // Gives the shadow player a 3000 ms duration and no preparation delay for this source, so
        // preparing it succeeds instead of erroring.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AppletCalls applet = AppletCalls.open();

        assertEquals("innerAudio:ok", ok(applet, "create", "{\"src\":\"" + SRC + "\"}"));
        assertEquals("innerAudio:ok", ok(applet, "play", "{\"src\":\"" + SRC + "\"}"));
        String sent = applet.lastServiceScript();
        assertTrue(sent, sent.contains("onInnerAudio") && sent.contains("a1"));
        assertEquals("innerAudio:ok", ok(applet, "pause", "{}"));
        assertEquals("innerAudio:ok", ok(applet, "seek", "{\"position\":1.5}"));
        assertEquals("innerAudio:ok", ok(applet, "stop", "{}"));
        // a call without its context id fails
        assertTrue(new JSONObject(applet.call("innerAudio", "{\"method\":\"play\"}")).getString("errMsg").contains("innerAudioContextId"));
    }

    /**
     * Wraps the method, the fixed context id a1 and the data in an innerAudio request and returns
     * only its errMsg.
     */
    private static String ok(AppletCalls applet, String method, String data) throws Exception {
        return new JSONObject(applet.call("innerAudio",
                "{\"method\":\"" + method + "\",\"innerAudioContextId\":\"a1\",\"data\":" + data + "}")).getString("errMsg");
    }
}
