/*
 * Builds SinglePickerDialog directly on a bare activity, with three items and an initial index of
 * 1, and checks that its wheel starts on that row. After the wheel is moved to index 2 and confirm
 * is clicked, the callback must receive 2 and the dialog must be dismissed.
 */
package applet

import android.app.Activity
import android.os.Looper
import android.widget.Button
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.picker.dialog.SinglePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The single-column picker opens on the given row and hands back the row chosen on confirm. */
@RunWith(RobolectricTestRunner::class)
class SinglePickerDialogTest {

    @Test
    fun confirmAnswersTheSelectedRow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts at -1, so a callback that never ran cannot pass for any valid row.
        var confirmed = -1
        val items = listOf("a", "b", "c").map { LinkageItem(it) }
        val dialog = SinglePickerDialog(activity, items, 1, "Pick", null) { confirmed = it }
        dialog.show()
        // Idling the main looper lets the show and its layout settle before the wheel is read.
        shadowOf(Looper.getMainLooper()).idle()

        val wheel = dialog.findViewById<WheelView>(R.id.wv)
        assertEquals(1, wheel.selectedPosition)
        wheel.setSelectedPosition(2)
        dialog.findViewById<Button>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, confirmed)
        assertFalse(dialog.isShowing)
    }
}
