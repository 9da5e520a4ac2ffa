/*
 * Process-wide record of navigation status text. showControl appends a line and mirrors it to
 * logcat, and getControls hands back a read-only snapshot. Both methods are synchronized on the
 * one instance, so threads that write and read see a consistent list.
 */
package com.zenbefen.android.library.baidunavigator.controlwindow;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Control board of car navigation: keeps the route plan states that BaiduNavigatorUtils reports
 * (start, success, failure, entering navigation), newest last.
 */
public class ControlBoardWindow {
    private static final String TAG = "ControlBoardWindow";
    private static final ControlBoardWindow INSTANCE = new ControlBoardWindow();
    /**
     * Entries are only ever appended, in call order.
     */
    private final List<String> controls = new ArrayList<>();

    public static ControlBoardWindow getInstance() {
        return INSTANCE;
    }

    public synchronized void showControl(String text) {
        controls.add(text);
        Log.d(TAG, text);
    }

    public synchronized List<String> getControls() {
        // Copying before wrapping means later showControl calls do not change a list that was
        // already returned.
        return Collections.unmodifiableList(new ArrayList<>(controls));
    }
}
