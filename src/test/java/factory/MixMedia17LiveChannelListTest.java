package factory;

import static support.Views.layout;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
public class MixMedia17LiveChannelListTest {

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
        adapter.appendData(new ArrayList<>(List.of(channel("新闻广播", "00:00", "00:01"), channel("交通广播", "00:00", "23:59"))));
        list.setAdapter(adapter);
        layout(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(list.getChildAt(0).findViewById(R.id.mixmedia17_live_item_progress).getLayoutParams(),
                list.getChildAt(1).findViewById(R.id.mixmedia17_live_item_progress).getLayoutParams());
    }
}
