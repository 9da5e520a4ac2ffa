/*
 * Exercises both live players without any server. PlayVideo is the on-screen player and
 * AudioService the background one. The first test calls the surface callbacks by hand so the video
 * player starts its channel, then gives it a 16:9 video size and checks that the frame fits the
 * screen's longer side. The second sends the play broadcast to the service, checks the stream and
 * that it is playing, then fires LibVLC's end-reached event and expects the service to stop
 * itself.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.live.AudioService;
import com.ralnevex.sbwh.live.PlayVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;

@RunWith(RobolectricTestRunner.class)
public class LivePlayersTest {

    @Test
    public void theLivePlayerPlaysItsChannelAndFitsTheVideoToTheScreen() {
        PlayVideo player = Robolectric.buildActivity(PlayVideo.class).setup().get();
        SurfaceView surface = player.findViewById(R.id.paly_video_view_surfaceview_sv);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Each registered callback is given surfaceChanged with 480 by 800, as a sized surface
        // would report, and only then is the player's address read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, 0, 480, 800);
        }
        assertEquals("http://stream.tvstation.example/channels/1532/500.flv", LibVLC.getExistingInstance().getMRL());

        // The video is 640x360 with a 1:1 sample ratio and a 16:9 display ratio. After idling, the
        // frame width must equal the larger decor side and width/height must be about 1.78.
        player.setSurfaceSize(640, 360, 1, 1, 16, 9);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = player.getWindow().getDecorView();
        View frame = player.findViewById(R.id.player_surface_frame);
        assertEquals(Math.max(decor.getWidth(), decor.getHeight()), frame.getLayoutParams().width);
        assertEquals(16.0 / 9.0, (double) frame.getLayoutParams().width / frame.getLayoutParams().height, 0.01);
    }

    @Test
    public void theBackgroundPlayerStartsItsStreamAndStopsAtItsEnd() {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // The broadcast is delivered through the main looper, which is why the looper is idled
        // before libVlc is read.
        service.sendBroadcast(new Intent("com.vlc.audio.action.play"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://stream.tvstation.example/vod_download/2014-10-13/16738/16738.flv", AudioService.libVlc.getMRL());
        assertTrue(AudioService.libVlc.isPlaying());
        // the stream's end stops the service
        EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached, new Bundle());
        // Idling again delivers the end-reached event, after which isStoppedBySelf shows that the
        // service called stopSelf.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
