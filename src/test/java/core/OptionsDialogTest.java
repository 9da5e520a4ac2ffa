/*
 * Checks the row layout of OptionsDialog on a live activity. Each option is followed by a divider
 * and the close row comes last, and addOption puts a new option and its divider at the top. The
 * test reads the container's children by index, so the expected indices depend on that layout.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.dialog.OptionsDialog;
import com.zenbefen.android.lib_architecture.model.OptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The options sheet lists its options, a divider after each, then the close row; an option added
 * later goes on top.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsDialogTest {
    @Test
    public void optionsAreListedAboveCloseAndAnAddedOneGoesFirst() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> tapped = new ArrayList<>();
        List<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem("保存图片", v -> tapped.add("save")));
        OptionsDialog dialog = new OptionsDialog(host, options, "关闭", null);
        dialog.show();
        // Lets any work posted by show run before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // option, divider, close
        assertEquals(3, dialog.container.getChildCount());
        assertEquals("关闭", ((TextView) dialog.container.getChildAt(2)).getText().toString());

        // After the insert the order is new option, its divider, old option, its divider, close
        // row, so index 2 is the first option and index 4 is the close row.
        dialog.addOption(new OptionItem("分享", v -> tapped.add("share")));
        assertEquals("分享", ((TextView) dialog.container.getChildAt(0)).getText().toString());
        // Clicking the old option must run only its own listener, which records "save".
        dialog.container.getChildAt(2).performClick();
        assertEquals(List.of("save"), tapped);

        // Index 4 is the close row: it dismisses the dialog and runs no option listener, so tapped
        // keeps its single entry.
        dialog.container.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(tapped.size() == 1);
    }
}
