/*
 * Opens the programme list for station id 31 and checks that the screen starts AudioService. It
 * then taps a programme and checks that the service's player received that programme's stream
 * address and that the row and the playing indicator changed. The service is created by hand from
 * the recorded intent, because Robolectric only records startService calls.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.live.AudioService;
import com.ralnevex.sbwh.video.BroadcastActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class BroadcastProgramsTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void aTappedProgrammeGoesToTheAudioServiceAndIsMarkedPlaying() {
        BroadcastActivity programmes = Robolectric.buildActivity(BroadcastActivity.class,
                new Intent().putExtra("id", 31).putExtra("program_name", "江城广播")).setup().get();
        Intent started = shadowOf(programmes).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        // Creating the service from the recorded intent before the tap means a service exists when
        // the tap hands it a programme, and the later check reads the static AudioService.libVlc.
        Robolectric.buildService(AudioService.class, started).create();

        ListView list = ((PullToRefreshListView) programmes.findViewById(R.id.video_program_pull_to_refresh_lv)).getRefreshableView();
        Servers.await(() -> list.getAdapter().getCount() > 0);
        // The stub server answers with three programmes for id 31, and the playing status stays
        // hidden until one is tapped.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, programmes.findViewById(R.id.broadcast_playing_status).getVisibility());

        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/e/live/audio/3102.mp3", AudioService.libVlc.getMRL());
        assertEquals(View.VISIBLE, programmes.findViewById(R.id.broadcast_playing_status).getVisibility());
        // Views fetched fresh from the adapter reflect the selection, so only row 1 reports
        // selected and row 0 does not.
        assertTrue(list.getAdapter().getView(1, null, list).isSelected());
        assertFalse(list.getAdapter().getView(0, null, list).isSelected());
    }
}
