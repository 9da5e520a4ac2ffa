/*
 * Tests the rows of the live channel list. Each row's progress bar width reflects how far the
 * current program has run between its start and end times. The first test binds two rows in one
 * layout pass and checks that they do not share a LayoutParams object. The second test sets the
 * default time zone so the local clock reads 23:40, and checks the bar for a program that runs
 * past midnight; the zone is restored afterwards.
 */
package factory;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.MixMedia17LiveChannelAdapter;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.modmixmediastyle17.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MixMedia17LiveChannelListTest {

    /**
     * Builds a channel from its name, its current program's start time and its next program's
     * start time, all as "HH:mm" strings.
     */
    private static MixMediaBean channel(String name, String time, String nexttime) {
        MixMediaBean bean = new MixMediaBean();
        bean.setName(name);
        bean.setTime(time);
        bean.setNexttime(nexttime);
        return bean;
    }

    /** Rows bound in one layout pass each keep their own progress bar width. */
    @Test
    public void eachRowSizesItsOwnProgressBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        MixMedia17LiveChannelAdapter adapter = new MixMedia17LiveChannelAdapter(activity, "mixmedia17");
        // The two programs run 1 minute and 23 h 59 min from midnight, so their bars should get
        // different widths.
        adapter.appendData(new ArrayList<>(List.of(channel("新闻广播", "00:00", "00:01"), channel("交通广播", "00:00", "23:59"))));
        list.setAdapter(adapter);
        // layout comes from support.Views and lays the list out so that the RecyclerView creates
        // and binds its visible rows.
        layout(list);
        shadowOf(Looper.getMainLooper()).idle();

        // The check compares object identity. If both bars held one LayoutParams object, setting
        // one row's width would resize the other row too.
        assertNotSame(list.getChildAt(0).findViewById(R.id.mixmedia17_live_item_progress).getLayoutParams(),
                list.getChildAt(1).findViewById(R.id.mixmedia17_live_item_progress).getLayoutParams());
    }

    /** At 23:40 a program from 23:00 to 01:00 has run a third of its time. */
    @Test
    public void aProgramAcrossMidnightShowsItsShare() {
        TimeZone zone = TimeZone.getDefault();
        long day = 24 * 60 * 60 * 1000L;
        // This is the offset that makes local time 23:40 now. For example, at 10:00 UTC the value
        // is (85,200,000 − 36,000,000 + 86,400,000) % 86,400,000 = 49,200,000 ms.
        int offset = (int) (((23 * 60 + 40) * 60 * 1000L - System.currentTimeMillis() % day + day) % day);
        // Offsets above half a day are moved into the negative range: 49,200,000 becomes
        // −37,200,000, which is −10:20, and 10:00 UTC minus 10:20 is 23:40. The zone id is only a
        // label.
        TimeZone.setDefault(new SimpleTimeZone(offset > day / 2 ? offset - (int) day : offset, "23:40"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            activity.setContentView(list);
            MixMedia17LiveChannelAdapter adapter = new MixMedia17LiveChannelAdapter(activity, "mixmedia17");
            adapter.appendData(new ArrayList<>(List.of(channel("夜间节目", "23:00", "01:00"))));
            list.setAdapter(adapter);
            layout(list);
            View row = list.getChildAt(0);
            // the bar's background as wide as a drawn one
            row.findViewById(R.id.mixmedia3_list_item_progress_bg).setLayoutParams(new LinearLayout.LayoutParams(300, 4));
            // Rebinding after the background gets its 300 px width lets the bar width be computed
            // from it.
            adapter.notifyDataSetChanged();
            layout(list);
            shadowOf(Looper.getMainLooper()).idle();

            // 40 of the program's 120 minutes have passed, and 300 × 40 / 120 = 100 px, allowed to
            // differ by 5 px.
            assertEquals(100, row.findViewById(R.id.mixmedia17_live_item_progress).getLayoutParams().width, 5);
        } finally {
            // Restores the process-wide default zone so that later tests run under the real one.
            TimeZone.setDefault(zone);
        }
    }
}
