/*
 * Exercises the first live TV screen, started with the play action and extras naming channel 21,
 * its title and its stream location. The signed-in test checks that playback goes through LibVLC
 * and that the programme list and comment count load. It also checks that pause, play and the keep
 * toggle switch state, that a programme row switches the stream, and that a downward drag on the
 * right half lowers the volume. Finally it checks the full-screen and comment buttons. The second
 * test checks the surface size for a 16:9 video in portrait.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveCommentActvity;
import com.ralnevex.sbwh.live.tv.TVLiveActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.LibVLC;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class TVLiveTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // Removes the cached member so the widescreen test and later classes run signed out.
        ObjectCache.getInstance().remove("Member");
    }

    @Test
    public void playsTheChannelListsItsProgrammesKeepsItAndTakesGestures() {
        Member member = new Member();
        member.setId(1001);
        member.setUuid("m-1001");
        // The member is cached before the screen is built, so it is already present when setup
        // runs.
        ObjectCache.getInstance().put("Member", member);
        TVLiveActivity tv = Robolectric.buildActivity(TVLiveActivity.class,
                new Intent("org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID").putExtra("id", 21)
                        .putExtra("program_channel", "江城新闻综合").putExtra("itemLocation", "http://127.0.0.1:18080/e/live/tv/21"))
                .setup().get();
        ListView programmes = tv.findViewById(R.id.TVlive_programlist_listview);
        TextView comments = tv.findViewById(R.id.importdetailactivity_comment_count);
        // The server's channel has three programmes and one comment. Both must be loaded before
        // the player is checked.
        Servers.await(() -> programmes.getAdapter().getCount() == 3 && "1".equals(comments.getText().toString()));
        // the channel was loaded on resume and plays; pause and play switch the player and its buttons
        assertEquals("http://127.0.0.1:18080/e/live/tv/21", LibVLC.getInstance().getMRL());
        View pause = tv.findViewById(R.id.paly_video_view_surfaceview_pause_iv);
        // Pause is clicked only after it has become visible.
        Servers.await(() -> pause.getVisibility() == View.VISIBLE);
        pause.performClick();
        Servers.await(() -> !LibVLC.getInstance().isPlaying() && pause.getVisibility() != View.VISIBLE);
        tv.findViewById(R.id.paly_video_view_surfaceview_paly_iv).performClick();
        Servers.await(() -> LibVLC.getInstance().isPlaying() && pause.getVisibility() == View.VISIBLE);

        ImageView keep = tv.findViewById(R.id.tvlive_left_function_img);
        keep.performClick();
        // The keep state is read from the resource the icon was created from. It should be
        // icon_news_yes after the first click and back to icon_news_sc after the second.
        Servers.await(() -> shadowOf(keep.getDrawable()).getCreatedFromResId() == R.drawable.icon_news_yes);
        keep.performClick();
        Servers.await(() -> shadowOf(keep.getDrawable()).getCreatedFromResId() == R.drawable.icon_news_sc);

        // Clicking the row inflated for index 1 must set the stream location to the channel URL
        // with that programme's times appended, and set the title to the programme name.
        programmes.getAdapter().getView(1, null, programmes).performClick();
        assertEquals("http://127.0.0.1:18080/e/live/tv/21/12:00,12:30", LibVLC.getInstance().getMRL());
        assertEquals("午间直播", ((TextView) tv.findViewById(R.id.paly_video_view_surfaceview_title_tv)).getText().toString());

        // a move down on the right half turns the volume down
        AudioManager audio = (AudioManager) tv.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume starts at the maximum, so volume < max can only hold if the drag lowered it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        View surface = tv.findViewById(R.id.paly_video_view_surfaceview_sv);
        // Three quarters of the display width falls in the right half. The move from y 100 to y
        // 300 is a 200-pixel drag downward, with both events on the same x.
        int x = tv.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 300, 0));
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(volume < max);
        // The info label must show the volume word, a non-breaking space and the level the stream
        // now has.
        assertEquals("音量\u00A0" + volume, ((TextView) tv.findViewById(R.id.paly_video_view_surfaceview_info_tv)).getText().toString());

        tv.findViewById(R.id.paly_video_view_surfaceview_fullscreen_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tv.getRequestedOrientation());

        tv.findViewById(R.id.tvlive_function_comment).performClick();
        Intent opened = shadowOf(tv).getNextStartedActivity();
        assertEquals(LiveCommentActvity.class.getName(), opened.getComponent().getClassName());
        // The comment screen receives the channel id as an int and the type 2 as a String.
        assertEquals(21, opened.getIntExtra("id", -1));
        assertEquals("2", opened.getStringExtra("type"));
    }

    @Test
    public void aWidescreenVideoKeepsItsShapeInPortrait() {
        TVLiveActivity tv = Robolectric.buildActivity(TVLiveActivity.class,
                new Intent("org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID").putExtra("id", 21)
                        .putExtra("program_channel", "江城新闻综合").putExtra("itemLocation", "http://127.0.0.1:18080/e/live/tv/21"))
                .setup().visible().get();
        // visible() attaches the window so the player view gets a real height. Idling before and
        // after setSurfaceSize runs the layout work that was posted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // A 1280 by 720 video with square pixels. The surface must take the player's height and a
        // width of height*16/9. For example, a height of 360 gives a width of 640.
        tv.setSurfaceSize(1280, 720, 1280, 720, 1, 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.ViewGroup.LayoutParams surface = tv.findViewById(R.id.paly_video_view_surfaceview_sv).getLayoutParams();
        assertEquals(tv.findViewById(R.id.player).getHeight(), surface.height);
        assertEquals(surface.height * 16 / 9, surface.width);
    }
}
