/*
 * A click listener that drops any tap arriving within 500 ms of the last accepted tap and passes
 * the rest to onClickEffective, with the clicked view given as both arguments.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;

public abstract class MixList12OnVideoClicker implements View.OnClickListener {

    /**
     * This field is static, so the throttle is shared by every instance: a tap on one listener can
     * block a tap on another.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: a tap accepted at t=1000 sets lastClickTime; a tap at 1300 (gap 300) is
        // rejected and leaves it unchanged; a tap at 1600 (gap 600) is accepted.
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        onClickEffective(v, v);
    }

    public abstract void onClickEffective(View view, View v);
}
