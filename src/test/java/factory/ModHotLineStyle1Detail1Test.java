/*
 * Tests the hotline question detail screen, opened for question 502 as a department's list opens
 * it. The first test checks the header text and the follow-up answer's row, then checks that the
 * question's replies fill the list under the header. The second test adds a voice clip to the
 * reply stored on the server and makes the shadow media player take 3 s to buffer. It then taps
 * the clip and checks that the tap returns at once and that playback starts after buffering. The
 * clip is removed from the reply afterwards.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.ModHotLineStyle1Detail1Activity;
import com.zenbefen.android.factory.adapter.HotLineDetailsAdapter;
import com.zenbefen.android.factory.bean.HotLineDetailsCommentBean;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModHotLineStyle1Detail1Test {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Collects the text of every TextView under the view, depth-first, whether or not it is shown.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Returns the first ListView found depth-first, or null if there is none.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aQuestionShowsItsAnswerThenTheFollowUpMarked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as a question's row in a department's list opens it
        Bundle bundle = new Bundle();
        bundle.putString("id", "502");
        Go2Util.goTo(app, Go2Util.join("hotline", "ModHotLineStyle1Detail1", null), "", "", bundle);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Checks that the route resolves to this detail activity before building it.
        assertEquals(ModHotLineStyle1Detail1Activity.class.getName(), intent.getComponent().getClassName());
        ModHotLineStyle1Detail1Activity activity =
                Robolectric.buildActivity(ModHotLineStyle1Detail1Activity.class, intent).setup().get();
        ViewGroup answers = null;
        // idleFor also moves the clock forward 50 ms, so delayed posts run too. The loop stops
        // once the answer layout has children, after at most 150 passes.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            answers = activity.getWindow().getDecorView().findViewById(
                    com.zenbefen.android.factory.modhotlinestyle1.R.id.hot_line_style1_answer_layout);
            if (answers != null && answers.getChildCount() > 0) break;
            Thread.sleep(30);
        }
        List<String> header = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), header);
        // The header shows the question's title after its type prefix, and shows the first
        // answer's text.
        assertTrue(header.contains("[咨询] 出租车拒载怎么投诉"));
        assertTrue(header.contains("可拨打12328交通服务热线，或在本栏目提交车牌号与时间，我局将核查处理。"));
        // the second answer (type 1) is a follow-up: its own row, marked 追答
        assertEquals(1, answers.getChildCount());
        List<String> followUp = new ArrayList<>();
        texts(answers.getChildAt(0), followUp);
        assertTrue(followUp.contains("追答"));
        assertTrue(followUp.contains("经核查，涉事车辆已被处罚并约谈所属公司。"));
        // the question's replies (post_fid) fill the list under the header
        android.widget.ListView list = findList(activity.getWindow().getDecorView());
        List<String> replies = new ArrayList<>();
        // The list's adapter also holds header and footer rows, so only comment beans are kept.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HotLineDetailsCommentBean) replies.add(((HotLineDetailsCommentBean) item).getContent());
        }
        assertEquals(List.of("上周在火车站也遇到过拒载。"), replies);
    }

    @Test
    public void aReplysVoiceClipBuffersWithoutHoldingTheScreenThenPlays() throws Exception {
        // The clip URL points at the local stub server.
        String clip = "http://127.0.0.1:18080/audio/reply-903.mp3";
        // the clip takes 3 s to buffer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 3000));
        AtomicReference<MediaPlayer> created = new AtomicReference<>();
        // Captures the player the screen creates, so its state can be checked after the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(player));
        JsonObject reply = null;
        // Picks the last reply in the server's comments that belongs to question 502. The test
        // changes that live object, so the detail request serves the clip.
        for (JsonElement item : StubServer.start().list("factory.hotline.comments")) {
            if ("502".equals(item.getAsJsonObject().get("post_id").getAsString())) reply = item.getAsJsonObject();
        }
        JsonArray videos = new JsonArray();
        JsonObject voice = new JsonObject();
        voice.addProperty("is_audio", "1");
        voice.addProperty("m3u8", clip);
        voice.addProperty("time", "5");
        videos.add(voice);
        reply.add("videos", videos);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Bundle bundle = new Bundle();
            bundle.putString("id", "502");
            Go2Util.goTo(app, Go2Util.join("hotline", "ModHotLineStyle1Detail1", null), "", "", bundle);
            ModHotLineStyle1Detail1Activity activity =
                    Robolectric.buildActivity(ModHotLineStyle1Detail1Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            android.widget.ListView list = findList(activity.getWindow().getDecorView());
            // Polls until the list has at least one row besides its headers and footers.
            for (int i = 0; i < 150 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(30);
            }
            // Unwraps the header adapter, so that index 0 is the first reply rather than a header.
            HotLineDetailsAdapter adapter = (HotLineDetailsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            View row = adapter.getView(0, null, list);
            long tapped = SystemClock.uptimeMillis();
            ((View) row.findViewById(com.zenbefen.android.factory.modhotlinestyle1.R.id.community_audio_layout).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Less than 3000 ms passed during the tap, so the tap did not wait out the 3 s
            // buffering on the main thread.
            assertTrue(SystemClock.uptimeMillis() - tapped < 3000);
            // Moving the clock 3500 ms forward passes the 3000 ms preparation delay, so
            // preparation completes and playback can start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            assertTrue(created.get().isPlaying());
        } finally {
            // Takes the clip off the shared reply so that other tests see it unchanged.
            reply.remove("videos");
        }
    }
}
