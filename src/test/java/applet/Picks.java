/*
 * Helpers that stand in for the user of a picker dialog: one waits until a new dialog is showing,
 * the other drags a wheel with synthetic touch events.
 */
package applet;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;


/** What the tests here do as the user of a picker: wait for the page's call to show it, drag a wheel. */
final class Picks {

    private Picks() { }

    /** The dialog shown after [before] (the latest one before the page's call, or null). */
    static Dialog shown(Dialog before) throws InterruptedException {
        // Up to 100 steps; a dialog that is the same as before, or not yet showing, is passed
        // over, so a picker opened earlier is not taken for the new one.
        for (int i = 0; i < 100; i++) {
            AppletCalls.step();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != before && dialog.isShowing()) return dialog;
        }
        throw new AssertionError("no picker shown");
    }

    /** Drags [wheel] up by one row (40 px; a row of the pickers' wheels is 35 px), as a finger does. */
    static void dragOneRow(View wheel) {
        // The three events share one down time, 100 ms apart, so the wheel sees one continuous
        // gesture at x 10.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 60, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 60, 0));
    }
}
