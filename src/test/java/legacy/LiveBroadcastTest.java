/*
 * Drives the live radio screen for channel 32 against the server from Servers.start. Each test
 * creates the audio service, opens the broadcast activity and reads today's programmes from page
 * 6. Tapping a row must give the service's shared libVlc player a stream address for that hour and
 * set the name of the programme playing. The comment button must start the live comment screen
 * with the channel id and type "3".
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.live.AudioService;
import com.ralnevex.sbwh.live.LiveCommentActvity;
import com.ralnevex.sbwh.live.broadcast.LiveBroadcastActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any openRadio call makes a request to the server.
        Servers.start();
    }

    @Test
    public void listsTodaysProgrammesPlaysOneThroughTheServiceAndCountsComments() {
        LiveBroadcastActivity radio = openRadio();
        // Page 6 holds today's programmes, and getPage hands it back as a ListFragment so its
        // ListView can be reached.
        ListView today = ((ListFragment) radio.getPage(6)).getListView();
        TextView comments = radio.findViewById(R.id.importdetailactivity_comment_count);
        // The comment count comes from the server, so the test waits for "1" before it taps
        // anything.
        Servers.await(() -> "1".equals(comments.getText().toString()));

        // Row 1 is today's second programme, and its address ends in the 08:00,09:00 range. Row 0,
        // in the next test, gives 07:00,08:00, an hour earlier.
        today.getAdapter().getView(1, null, today).performClick();
        // Idling the main looper runs the work the click posted, so libVlc holds the new address
        // before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:18080/e/live/radio/32/08:00,09:00", AudioService.libVlc.getMRL());
        assertEquals("江城新闻", ((TextView) radio.findViewById(R.id.broadcast_program_playing_name_text)).getText().toString());

        radio.findViewById(R.id.broadcast_function_comment).performClick();
        Intent opened = shadowOf(radio).getNextStartedActivity();
        assertEquals(LiveCommentActvity.class.getName(), opened.getComponent().getClassName());
        assertEquals(32, opened.getIntExtra("id", -1));
        assertEquals("3", opened.getStringExtra("type"));
    }

    @Test
    public void theFirstProgrammeOfTheDayPlaysItsOwnRecording() {
        LiveBroadcastActivity radio = openRadio();
        ListView today = ((ListFragment) radio.getPage(6)).getListView();

        today.getAdapter().getView(0, null, today).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:18080/e/live/radio/32/07:00,08:00", AudioService.libVlc.getMRL());
    }

    /** Opens the 江城交通广播 page with its service running, once today's four programmes are listed. */
    private static LiveBroadcastActivity openRadio() {
        // The service is created before the activity, so AudioService.libVlc already exists when a
        // programme row is clicked.
        Robolectric.buildService(AudioService.class).create();
        LiveBroadcastActivity radio = Robolectric.buildActivity(LiveBroadcastActivity.class, new Intent()
                .putExtra("url", "http://127.0.0.1:18080/e/live/radio/32").putExtra("id", 32)
                .putExtra("program_channel", "江城交通广播")).setup().get();
        ListView today = ((ListFragment) radio.getPage(6)).getListView();
        // Four rows means today's list has loaded. Both tests index rows 0 and 1 of it.
        Servers.await(() -> today.getAdapter() != null && today.getAdapter().getCount() == 4);
        return radio;
    }
}
