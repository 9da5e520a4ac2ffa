/*
 * Robolectric tests for the fourth short-video style. One test opens the list activity through
 * Go2Util and waits until the first topic's videos arrive from the test servers. The other builds
 * a detail fragment from a hand-made video and checks that the theme after the title becomes a
 * clickable link. Module attributes are changed in the map ConfigureUtils returns and removed
 * again in finally.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.ModShortVideoStyle4Activity;
import com.zenbefen.android.factory.ModShortVideoStyle4Detail1Fragment;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.bean.ShortVideo4ThemeBean;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModShortVideoStyle4ListTest {

    @BeforeClass
    public static void startServer() throws InterruptedException {
        // Runs once before both tests. It declares InterruptedException because Servers.start can
        // throw it.
        Servers.start();
    }

    @Test
    public void theListShowsTheFirstTopicsVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Go2Util.join builds the target from the module sign and class name, and goTo starts it.
        // Robolectric records the intent instead of launching it, so the next line reads it back
        // and the activity is built by hand.
        assertTrue(Go2Util.goTo(app, Go2Util.join("shortvideo4", "ModShortVideoStyle4", null), "", "", new Bundle()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModShortVideoStyle4Activity activity = Robolectric.buildActivity(ModShortVideoStyle4Activity.class, intent).setup().get();
        RecyclerViewLayout list = activity.findViewById(R.id.short_recycler_view_layout);
        BaseSimpleRecycleAdapter adapter = null;
        // Waits up to 200 passes of about 30 ms for the adapter to exist and hold two videos. The
        // adapter is read again on each pass because it can still be null right after setup.
        for (int i = 0; i < 200 && (adapter == null || adapter.getAdapterItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            adapter = (BaseSimpleRecycleAdapter) list.getAdapter();
        }
        // The topic header shows the first topic's name.
        assertEquals("城市", ((TextView) activity.findViewById(R.id.txt_topic)).getText().toString());
        List<String> titles = new ArrayList<>();
        // Each item is cast to ShortVideo4Bean, and the titles must match the two videos in this
        // order.
        for (Object o : adapter.getItems()) titles.add(((ShortVideo4Bean) o).getTitle());
        assertEquals(List.of("清晨的江滩", "夜色下的长江大桥"), titles);
    }

    @Test
    public void themesAfterTheTitleAreLinks() throws Exception {
        Map<String, String> data = ConfigureUtils.getModuleData("shortvideo4");
        // The theme links checked below depend on upMenuType being 2. The key is removed in
        // finally.
        data.put("attrs/upMenuType", "2");
        try {
            ShortVideo4ThemeBean theme = new ShortVideo4ThemeBean();
            theme.setName("江景");
            ShortVideo4Bean video = new ShortVideo4Bean();
            video.setId("1");
            video.setTitle("清晨的江滩");
            video.setThemeList(new ArrayList<>(List.of(theme)));
            Bundle args = new Bundle();
            args.putString("sign", "shortvideo4");
            // The video list goes in under VIDEO_LIST as a serializable ArrayList holding the
            // single video.
            args.putSerializable("VIDEO_LIST", new ArrayList<>(List.of(video)));
            // The host intent carries the same bundle under extra as the fragment's arguments.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("extra", args)).setup().get();
            ModShortVideoStyle4Detail1Fragment fragment = new ModShortVideoStyle4Detail1Fragment();
            fragment.setArguments(args);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            Views.layout(host.getWindow().getDecorView());
            // Views.settle(5) is called after layout so work the fragment posted can run before
            // the text is read.
            Views.settle(5);

            TextView brief = host.findViewById(R.id.short_video4_info_brief_tv);
            // The theme name follows the title after a '#' with no space.
            assertEquals("清晨的江滩#江景", brief.getText().toString());
            assertTrue(brief.getText() instanceof Spanned);
            // Exactly one clickable span lies on the text, matching the single theme.
            assertEquals(1, ((Spanned) brief.getText()).getSpans(0, brief.length(), ClickableSpan.class).length);
            // LinkMovementMethod is what lets a TextView's clickable spans respond to taps.
            assertTrue(brief.getMovementMethod() instanceof LinkMovementMethod);
        } finally {
            data.remove("attrs/upMenuType");
        }
    }
}
