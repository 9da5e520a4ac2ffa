/*
 * Parses a two-column JSON reply with MixMediaJsonParse.getVodList and shows the result in
 * MixMedia18VodChannelAdapter. The parse must build the second column's picture address by joining
 * host, dir, filepath and filename. In the list the first row's name starts white. Tapping the
 * second row's name must report that bean to the listener. After a new layout, the white text must
 * move to that row while the first row turns grey.
 */
package factory;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.MixMedia18VodChannelAdapter;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixMedia18VodChannelListTest {

    /**
     * Looks up a row's name label by its index among the laid-out children, so it is valid only
     * after layout.
     */
    private static TextView name(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.name);
    }

    @Test
    public void columnsFromTheBackEndShowAsTabsAndATapMovesTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        ArrayList<VodBean> columns = MixMediaJsonParse.getVodList(
                "{\"data\":[{\"id\":\"31\",\"name\":\"新闻\"},{\"id\":\"32\",\"name\":\"综艺\",\"indexpic\":{\"host\":\"http://127.0.0.1:18080/\",\"dir\":\"img/\",\"filepath\":\"\",\"filename\":\"zy.png\"}}]}");
        // With filepath empty, the four pieces join as host, then dir, then filename.
        assertEquals("http://127.0.0.1:18080/img/zy.png", columns.get(1).getIndexpic());
        List<Object> picked = new ArrayList<>();
        MixMedia18VodChannelAdapter adapter = new MixMedia18VodChannelAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                picked.add(object);
            }
        });
        adapter.setList(columns);
        list.setAdapter(adapter);
        layout(list);

        assertEquals("综艺", name(list, 1).getText().toString());
        // the first column starts chosen
        assertEquals(Color.WHITE, name(list, 0).getCurrentTextColor());
        // The click goes to the name label, so the adapter's tap handling must sit on that view.
        name(list, 1).performClick();
        // A second layout runs before the colours are read, so any redraw that the tap requested
        // has taken effect.
        layout(list);
        assertEquals(List.of(columns.get(1)), picked);
        assertEquals(Color.WHITE, name(list, 1).getCurrentTextColor());
        // The unchosen colour is compared through Color.parseColor, so it must be exactly that
        // grey at full opacity.
        assertEquals(Color.parseColor("#666666"), name(list, 0).getCurrentTextColor());
    }
}
