/*
 * Builds a wheel of three provinces with their cities, lays it out 300 wide, and feeds it a down,
 * move and up touch sequence that drags it up by 1.9 rows. The wheel must settle on the nearest
 * row, index 2, and tell its listener once. The second-level provider then reads that item's
 * children, the two cities of the third province.
 */
package applet;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.syvonix.lib.applet.externallib.wheel.WheelView;
import com.syvonix.lib.applet.externallib.wheel.adapter.WheelAdapter;
import com.syvonix.lib.applet.externallib.wheel.listener.OnItemSelectedListener;
import com.syvonix.lib.applet.linkage.model.LinkageItem;
import com.syvonix.lib.applet.linkage.provider.SecondLevelPickerProvider;
import com.syvonix.lib.applet.picker.adapter.PlainTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A dragged wheel settles on the nearest item, tells its listener, and the linked provider follows its selection. */
@RunWith(RobolectricTestRunner.class)
public class LinkedWheelTest {

    /**
     * Each sub name becomes a leaf LinkageItem with an empty child list.
     */
    private static LinkageItem item(String name, String... subs) {
        List<LinkageItem> children = new ArrayList<>();
        for (String sub : subs) {
            children.add(new LinkageItem(sub, new ArrayList<>()));
        }
        return new LinkageItem(name, children);
    }

    @Test
    public void draggingTwoRowsUpSelectsTheThirdItemAndItsSubItemsFollow() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setTextFormatter(new PlainTextAdapter());
        wheel.setData(Arrays.asList(item("Hubei", "Wuhan"), item("Hunan", "Changsha"), item("Anhui", "Hefei", "Wuhu")));
        // Exact width and unspecified height let the wheel choose its own height, which layout
        // then uses.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        // The test treats the text size as one row's height when working out the drag distance.
        float row = wheel.getTextSize();
        List<Integer> told = new ArrayList<>();
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, WheelAdapter<?> adapter, int position) {
                told.add(position);
            }
        });

        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
        // Moves the finger up by 1.9 rows; the nearest whole row is 2, so from index 0 the wheel
        // should settle on index 2, the third item.
        wheel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 200 - 1.9f * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 200 - 1.9f * row, 0));

        // Exactly one notification, with 2, so no intermediate positions are reported during the
        // drag.
        assertEquals(List.of(2), told);
        assertEquals(2, wheel.getSelectedPosition());
        // The provider reads the wheel's selected item and returns its children, Hefei and Wuhu,
        // in order.
        List<Object> cities = new SecondLevelPickerProvider().provideSecondData(wheel);
        assertEquals(2, cities.size());
        assertEquals("Hefei", ((LinkageItem) cities.get(0)).getName());
    }
}
