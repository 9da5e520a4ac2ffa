/*
 * Opens a packaged applet page and makes Robolectric bind PlayerService to its real binder. It
 * then inserts an autoplaying video player for a clip that the shadow media player knows. After
 * idling, the last script on the page's inner WebView must be a PageJSBridge
 * custom_event_onVideoEvent, and the pause and remove calls must both answer ok.
 */
package applet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/** A page's video component plays a file through the player service and its events go to the page (no X5 core: it is not embedded in the page's own layer). */
@RunWith(RobolectricTestRunner.class)
public class VideoComponentTest {

    private static AppletCalls page() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        return applet;
    }

    @Test
    public void videoComponentPlaysAndReportsItsEvents() throws Exception {
        String src = "http://127.0.0.1:18080/media/clip.mp4";
        // ShadowMediaPlayer only plays sources it has info for; this one lasts 3000 ms and has no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AppletCalls applet = page();
        // the player service binds as Android binds it (Robolectric answers a bind with the binder it is given)
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Registered before insertVideoPlayer, so any bind made while the player is inserted gets
        // this binder.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.syvonix.lib.applet.media.video.server.PlayerService.class),
                org.robolectric.Robolectric.setupService(com.syvonix.lib.applet.media.video.server.PlayerService.class).onBind(new android.content.Intent()));
        // The reply is checked by substring and is shown as the failure message when ok is
        // missing.
        String answer = applet.page("insertVideoPlayer", "{\"videoPlayerId\":\"v1\",\"src\":\"" + src + "\",\"autoplay\":true}");
        assertTrue(answer, answer.contains("insertVideoPlayer:ok"));
        // Idling lets autoplay and its first event reach the page before the last script is read.
        AppletCalls.idle();
        // the reporters send through the page core's sendToWebView to the page that holds the video
        android.webkit.WebView view = (android.webkit.WebView) applet.activity.getAppHost().currentPage$sbwh()
                .pageCore.getPageWebView().getInnerView();
        String sent = org.robolectric.Shadows.shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(sent, sent.startsWith("javascript:PageJSBridge.subscribeHandler(\"custom_event_onVideoEvent\""));
        answer = applet.page("operateVideoPlayer", "{\"videoPlayerId\":\"v1\",\"type\":\"pause\"}");
        assertTrue(answer, answer.contains("operateVideoPlayer:ok"));
        answer = applet.page("removeVideoPlayer", "{\"videoPlayerId\":\"v1\"}");
        assertTrue(answer, answer.contains("removeVideoPlayer:ok"));
    }
}
