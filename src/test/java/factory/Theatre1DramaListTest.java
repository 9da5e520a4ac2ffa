/*
 * Tests the theatre episode adapter on a plain RecyclerView. One test checks that a tap reports
 * its position and moves the playing mark. The other checks that switching the display direction
 * gives new row views instead of reusing the old ones. Episodes are DramaBeans with only a title
 * set, and the adapter is built with an empty map and a direction of 1.
 */
package factory;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.Theatre1DramaAdapter;
import com.zenbefen.android.factory.bean.DramaBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modtheatrestyle1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Theatre1DramaListTest {

    /**
     * Builds an episode bean with only its title set.
     */
    private static DramaBean episode(String title) {
        DramaBean bean = new DramaBean();
        bean.setTitle(title);
        return bean;
    }

    @Test
    public void tappingAnEpisodeMovesThePlayingMarkToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        List<Integer> tapped = new ArrayList<>();
        // The last argument 1 gives the vertical rows, which the second test switches away from
        // with 0.
        Theatre1DramaAdapter adapter = new Theatre1DramaAdapter(activity, new HashMap<>(), 1);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // Records each reported position, so the test can check that only one tap, at
                // index 2, was reported.
                tapped.add(position);
            }
        });
        adapter.appendData(List.of(episode("第1集"), episode("第2集"), episode("第3集")));
        list.setAdapter(adapter);
        // Layout creates the three row views so they can be read and clicked by index.
        layout(list);

        assertEquals("第2集", ((TextView) list.getChildAt(1).findViewById(R.id.tv_drama_title)).getText().toString());
        // the first episode plays at the start
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_current_play).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_current_play).getVisibility());

        // The row view itself is clicked, and a second layout pass runs before the marks are read
        // again.
        list.getChildAt(2).performClick();
        layout(list);
        assertEquals(List.of(2), tapped);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_current_play).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_current_play).getVisibility());
    }

    @Test
    public void switchingTheDirectionBuildsRowsOfTheNewLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        Theatre1DramaAdapter adapter = new Theatre1DramaAdapter(activity, new HashMap<>(), 1);
        adapter.appendData(List.of(episode("第1集"), episode("第2集")));
        list.setAdapter(adapter);
        layout(list);
        View verticalRow = list.getChildAt(0);

        // Switching to 0 and laying out again must give the first row a new view.
        adapter.setDisplayDramaWay(0);
        layout(list);
        // the vertical row's view is not reused for the horizontal layout
        assertNotSame(verticalRow, list.getChildAt(0));
        // The new row still shows the first episode.
        assertEquals("第1集", ((TextView) list.getChildAt(0).findViewById(R.id.tv_drama_title)).getText().toString());
    }
}
