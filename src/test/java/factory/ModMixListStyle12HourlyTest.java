/*
 * Exercises the mix12 hourly list in two ways. The first test opens the screen through
 * startDetailActivity and waits until the RecyclerView's adapter has items. It checks the count
 * and the first title, then looks up the DBDetailBean stored under the first-page request URL and
 * parses its data again to show the same six entries were cached. The second test waits for the
 * first page, then adds a row with an unreadable publish_time to the server's hourly list. It
 * clicks the footer and checks that the footer moves to the loading text and then back to the
 * load-more prompt. The broken row is removed in finally.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModMixListStyle12HourlyActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModMixListStyle12JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModMixListStyle12HourlyTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void hourlyListShowsNewestFirstAndKeepsTheAnswer() throws Exception {
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "mix12", "ModMixListStyle12Hourly", null, new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModMixListStyle12HourlyActivity activity = Robolectric.buildActivity(ModMixListStyle12HourlyActivity.class, intent).setup().get();
        RecyclerView list = ((RecyclerViewLayout) activity.findViewById(R.id.rvl_list)).getRecyclerView();
        // Up to 100 rounds of idle plus a 50 ms sleep, ending once the adapter exists and holds
        // any item. Both null and empty are checked because the adapter may not be set yet.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(6, list.getAdapter().getItemCount());
        // Child 0 is the first attached row, which is the first item while the list is still at
        // the top.
        TextView first = list.getChildAt(0).findViewById(R.id.mix12_hourly_title);
        assertEquals("夜市美食节开幕", first.getText().toString());

        // the answer is kept by its URL, so the next opening shows it before the network answers
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("mix12").get("api")),
                "get_twenty_four_content_list") + "&offset=0";
        DBDetailBean cached = (DBDetailBean) Util.find(Util.getFinalDb(), DBDetailBean.class, url);
        assertNotNull(cached);
        // Parsing the cached data with the JSON helper the screen uses shows the stored body is a
        // full list, not just a non-null record.
        assertEquals(6, ModMixListStyle12JsonUtil.getMix12List(cached.getData()).size());
    }

    /** A failed load-more with items listed ends the loading: the footer offers loading more again. */
    @Test
    public void failedLoadMoreEndsTheLoading() throws Exception {
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "mix12", "ModMixListStyle12Hourly", null, new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModMixListStyle12HourlyActivity activity = Robolectric.buildActivity(ModMixListStyle12HourlyActivity.class, intent).setup().get();
        RecyclerViewLayout layout = activity.findViewById(R.id.rvl_list);
        for (int i = 0; i < 100 && (layout.getAdapter() == null || layout.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The footer is found by its visible prompt. If no view shows that text, textView returns
        // null and the click below throws.
        TextView footer = textView(layout, "上拉加载更多");
        // a row whose time cannot be read makes the server's answer fail
        JsonObject broken = new JsonObject();
        broken.addProperty("publish_time", "x");
        // The row is added before the click so that the load-more request meets it. The finally
        // block undoes the change even when an assertion fails.
        StubServer.start().list("factory.mix12.hourly").add(broken);
        try {
            footer.performClick();
            // Checked before any idling, so the switch to the loading text must happen inside the
            // click itself.
            assertEquals("加载中…", footer.getText().toString());
            // Waits while the footer still shows the loading text, at most 100 rounds.
            for (int i = 0; i < 100 && "加载中…".equals(footer.getText().toString()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("上拉加载更多", footer.getText().toString());
        } finally {
            StubServer.start().list("factory.mix12.hourly").remove(broken);
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string by
     * characters (contentEquals, so spans do not matter). Returns null when nothing matches.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
