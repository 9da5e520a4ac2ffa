/*
 * Follows one path from the video column list to the player. The column screen starts the videos
 * screen, a grid tile starts the player, and each intent started is passed into the next
 * Robolectric build. Lists are filled from the local server and polled until they hold two
 * entries. The final check reads the media address from the LibVLC instance the player created.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.video.PlayerActivity;
import com.ralnevex.sbwh.video.VideoMainActivity;
import com.ralnevex.sbwh.video.VideosActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.LibVLC;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class VideoColumnsTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void aVideoColumnListsItsVideosAndAVideoPlaysInThePlayer() {
        VideoMainActivity main = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        ListView columns = ((PullToRefreshListView) main.findViewById(R.id.video_list_lv)).getRefreshableView();
        // Exactly two columns are expected, and waiting for == 2 rather than > 0 also rules out a
        // partial fill.
        Servers.await(() -> columns.getAdapter().getCount() == 2);
        columns.performItemClick(null, 0, 0);
        Intent column = shadowOf(main).getNextStartedActivity();
        assertEquals(VideosActivity.class.getName(), column.getComponent().getClassName());

        // The captured intent is reused unchanged, so the videos screen reads exactly the extras
        // the column screen put in.
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, column).setup().get();
        GridView grid = ((PullToRefreshGridView) videos.findViewById(R.id.video_program_pull_to_refresh_gv)).getRefreshableView();
        Servers.await(() -> grid.getAdapter().getCount() == 2);
        // Tile 1 is built through the adapter and clicked itself, so the listener that fires is
        // the one on the tile view, not the grid's item listener.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals("老街早点探访", ((TextView) player.findViewById(R.id.video_player_name_tv)).getText().toString());
        // getExistingInstance returns the LibVLC instance the player set up, and its media address
        // ends with video 4102.
        assertEquals("http://127.0.0.1:18080/e/live/video/4102.mp4", LibVLC.getExistingInstance().getMRL());
    }
}
