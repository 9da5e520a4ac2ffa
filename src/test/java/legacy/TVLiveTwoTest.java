package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.live.tv.two.TVLiveTwoActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.libvlc.LibVLC;

@RunWith(RobolectricTestRunner.class)
public class TVLiveTwoTest {

    @BeforeClass
    public static void server() {
        Server.start();
    }

    @Test
    public void playsTheStreamListsItsCommentsAndTakesANewOne() {
        TVLiveTwoActivity two = Robolectric.buildActivity(TVLiveTwoActivity.class,
                new Intent("org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID").putExtra("id", "77").putExtra("no", "01")
                        .putExtra("title", "江滩直播").putExtra("url", "http://127.0.0.1:18080/e/live/tv/77"))
                .setup().get();
        ListView comments = two.findViewById(R.id.liveactivity_comment_listview);
        Server.await(() -> comments.getAdapter().getCount() == 2);
        assertEquals("http://127.0.0.1:18080/e/live/tv/77", LibVLC.getInstance().getMRL());
        View pause = two.findViewById(R.id.paly_video_view_surfaceview_pause_iv);
        Server.await(() -> LibVLC.getInstance().isPlaying() && pause.getVisibility() == View.VISIBLE);

        two.findViewById(R.id.write_livecomment_pic).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.news_comment_input_et)).setText("江景真美");
        box.findViewById(R.id.news_comment_input_send_btn).performClick();
        Server.await(() -> comments.getAdapter().getCount() == 3);
        assertEquals("江景真美", ((Map) comments.getAdapter().getItem(0)).get("content"));

        // pause stops the player; play starts it again
        pause.performClick();
        Server.await(() -> !LibVLC.getInstance().isPlaying() && pause.getVisibility() != View.VISIBLE);
        two.findViewById(R.id.paly_video_view_surfaceview_paly_iv).performClick();
        Server.await(() -> LibVLC.getInstance().isPlaying() && pause.getVisibility() == View.VISIBLE);
        assertEquals("江滩直播", ((TextView) two.findViewById(R.id.top_title).findViewById(R.id.public_head_title_tv)).getText().toString());
    }
}
