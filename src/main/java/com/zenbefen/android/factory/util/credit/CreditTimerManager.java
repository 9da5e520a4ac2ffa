/*
 * Holds at most one pending credit per instance, posted on the main looper so it runs on the UI
 * thread. Starting a timer cancels the previous one, and endTimerCredit cancels without sending.
 */
package com.zenbefen.android.factory.util.credit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Timed credits: once a member has stayed on a piece of content (watching a video, listening to a
 * broadcast) for the credit period, the operation is told to the member centre once.
 */
public class CreditTimerManager {
    /** How long the content must stay on screen before the credit is given. */
    public static final long CREDIT_PERIOD = 30 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void startTimerCredit(Context context, final String id, final String operation) {
        // Cancelling first means switching content restarts the 30-second clock and never leaves
        // two credits queued.
        endTimerCredit();
        pending = new Runnable() {
            @Override
            public void run() {
                // Cleared before the report is sent, so a later endTimerCredit finds nothing to
                // remove.
                pending = null;
                CCMemberCreditUtil.creditOprationWithParam(operation, id, null);
            }
        };
        handler.postDelayed(pending, CREDIT_PERIOD);
    }

    public void endTimerCredit() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
