/*
 * Builds a minimal adapter on a platform list-row layout, creates and binds one holder by hand as
 * a RecyclerView would, then clicks the row and checks that the listener got the bound item.
 */
package core;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.lib_architecture.recyclerview.adapter.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The base adapter makes each row's holder around the inflated row and reports a tap on the row with its item. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {
    /**
     * A concrete holder, since the test only needs one that wraps the row view.
     */
    static class Holder extends BaseAdapter.BaseHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Test
    public void aTapOnARowReportsItsItem() {
        BaseAdapter<String, Holder> adapter = new BaseAdapter<>() {
            @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
            @Override public Holder createViewHolder(View itemView, int viewType) { return new Holder(itemView); }
        };
        adapter.items.add("一");
        List<String> tapped = new ArrayList<>();
        adapter.itemClickListener = (position, item) -> tapped.add(item);

        // The FrameLayout is the parent the row layout is inflated against; binding position 0
        // ties the row's click to the only item.
        Holder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();

        assertEquals(List.of("一"), tapped);
    }
}
