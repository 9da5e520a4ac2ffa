/*
 * Hosts ModShortVideoStyle8Fragment in a plain FragmentActivity and waits for the column's video
 * titles to appear, then checks them. It then taps the second item and inspects the detail intent
 * that the tap starts. The same extras bundle is both put on the host's intent under "extra" and
 * given to newInstance. That way the sign is available from the host intent and from the
 * fragment's arguments.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.ModShortVideoStyle4DetailActivity;
import com.zenbefen.android.factory.ModShortVideoStyle8Fragment;
import com.zenbefen.android.factory.modshortvideostyle8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModShortVideoStyle8FragmentTest {

    @Test
    public void columnListShowsItsVideosAndOpensTheDetail() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle extra = new Bundle();
        extra.putString("sign", "shortvideo8");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("extra", extra)).setup().get();
        ModShortVideoStyle8Fragment fragment = ModShortVideoStyle8Fragment.newInstance(extra);
        // commitNow attaches the fragment synchronously, so its views exist before polling begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        List<TextView> titles = new ArrayList<>();
        // Stops as soon as any visible title has been collected. Each pass idles the looper, then
        // lays out the tree so rows get bound, then rescans from the decor view.
        for (int i = 0; i < 200 && titles.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Views.layout(host.getWindow().getDecorView());
            collect(host.getWindow().getDecorView(), titles);
            Thread.sleep(30);
        }
        List<String> shown = new ArrayList<>();
        for (TextView t : titles) shown.add(t.getText().toString());
        // the first column's videos only
        assertEquals(List.of("汉口江滩的风筝节", "东湖绿道骑行"), shown);

        ((View) titles.get(1).getParent()).performClick();
        // The detail start is recorded on the shadow application, where it is popped here.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ModShortVideoStyle4DetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle passed = next.getBundleExtra("extra");
        // The item at index 1 is video 752 in column 81. The whole two-item list is also passed,
        // as the serializable VIDEO_LIST.
        assertEquals("752", passed.getString("id"));
        assertEquals("81", passed.getString("column_id"));
        assertEquals(2, ((List<?>) passed.getSerializable("VIDEO_LIST")).size());
    }

    /**
     * Pre-order walk that collects every shown TextView carrying the list title id, so the
     * collected order follows view order. isShown also excludes views under a hidden parent.
     */
    private static void collect(View root, List<TextView> out) {
        if (root instanceof TextView && root.getId() == R.id.short_video8_list_title && root.isShown()) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), out);
        }
    }
}
