/*
 * A plain JUnit test, with no Android runtime, of the index ranges ObservableArrayList reports for
 * insertions and for removals by collection or predicate.
 */
package core;

import static org.junit.Assert.assertEquals;

import com.zenbefen.android.lib_base.util.ObservableArrayList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Each change of the list reaches its listeners as the index ranges an adapter is told. */
public class ObservableArrayListTest {
    @Test
    public void insertsAtAnIndexAndRemovalsByCollectionAreReported() {
        ObservableArrayList<String> list = new ObservableArrayList<>();
        list.addAll(List.of("a", "b", "c", "d"));
        List<String> events = new ArrayList<>();
        list.addListener(new ObservableArrayList.ListChangeListener() {
            @Override public void onItemRangeRemoved(ArrayList l, int offset, int count) { events.add("removed " + offset + "," + count); }
            @Override public void onItemRangeInserted(ArrayList l, int offset, int count) { events.add("inserted " + offset + "," + count); }
            @Override public void onItemChanged(ArrayList l, int offset, int count) { events.add("changed " + offset + "," + count); }
        });

        list.addAll(1, List.of("x", "y"));
        list.removeAll(List.of("x", "c"));
        list.retainAll(List.of("a", "y", "b"));
        list.removeIf("y"::equals);

        assertEquals(List.of("a", "b"), list);
        // Trace: after addAll(1, [x, y]) the list is a,x,y,b,c,d. removeAll reports c at 4 before
        // x at 1, which leaves a,y,b,d. retainAll drops d at 3. removeIf drops y at 1, which
        // leaves a,b. Each removed item is reported on its own with count 1.
        assertEquals(List.of("inserted 1,2", "removed 4,1", "removed 1,1", "removed 3,1", "removed 1,1"), events);
    }
}
