/*
 * Exercises the option editor of EventChoiceActivity, opened with sign "event" and type 0. The
 * editor starts with two option rows, the add link appends a third, and that row's own delete
 * control removes it again. The number of rows is read as the child count of choice_child_ll.
 */
package factory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.zenbefen.android.factory.EventChoiceActivity;
import com.zenbefen.android.factory.modeventstyle1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventChoiceTest {

    @Test
    public void anOptionIsAddedAndRemoved() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventChoiceActivity.class)
                .putExtra("sign", "event").putExtra("type", 0);
        EventChoiceActivity activity = Robolectric.buildActivity(EventChoiceActivity.class, intent).setup().get();
        ViewGroup options = activity.findViewById(R.id.choice_child_ll);
        assertEquals(2, options.getChildCount());

        activity.findViewById(R.id.choice_add_tv).performClick();
        assertEquals(3, options.getChildCount());

        options.getChildAt(2).findViewById(R.id.choice_delete).performClick();
        assertEquals(2, options.getChildCount());
    }
}
