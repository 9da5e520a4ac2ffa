/*
 * Builds the refresh layout around a 30-row adapter of 100-pixel rows, lays it out at 1080×800,
 * and scrolls its RecyclerView to find when the load listener fires. The listener records the
 * isRefresh flag of each call, so the list shows both how many loads were asked for and of which
 * kind.
 */
package factory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartRecyclerViewLayoutTest {

    /** A small scroll near the top of a long list asks for no page; reaching the list's end asks for the next one. */
    @Test
    public void nextPageIsAskedOnlyAtTheListsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRecyclerViewLayout layout = new SmartRecyclerViewLayout(activity);
        List<Boolean> asked = new ArrayList<>();
        // Each load call adds its isRefresh flag, so the list holds one entry per load.
        layout.setSmartRecycleDataLoadListener((list, isRefresh) -> asked.add(isRefresh));
        layout.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("行 " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        // Data is shown before the measure and layout below.
        layout.showData(true);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // At 800 pixels tall, about eight 100-pixel rows of the 3000 pixels of content are
        // visible.
        layout.layout(0, 0, 1080, 800);
        RecyclerView rv = layout.getRecyclerView();

        // A 10-pixel scroll from the top must ask for nothing.
        rv.scrollBy(0, 10);
        assertEquals(List.of(), asked);

        // Content is 30 × 100 = 3000 pixels. For an 800-pixel list this scrolls 3000 − 800 − 10 =
        // 2190 more, so the total offset is 2200, the greatest possible, with the last row at the
        // bottom edge.
        rv.scrollBy(0, 30 * 100 - rv.getHeight() - 10);
        // Exactly one call with false, which is a next-page load rather than a refresh.
        assertEquals(List.of(false), asked);
    }
}
