// Stand-in for the SafeKeyboard library's com.henley.safekeyboard.KeyboardEditTextTouchListener (an AAR, not
// served): a touch on the field shows the safe keyboard of the given type for it; the field still takes the touch.
package com.henley.safekeyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardEditTextTouchListener implements View.OnTouchListener {
    private final SafeKeyboard keyboard;
    private final int keyboardType;

    public KeyboardEditTextTouchListener(SafeKeyboard keyboard, int keyboardType) {
        this.keyboard = keyboard;
        this.keyboardType = keyboardType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (keyboard != null && event.getAction() == MotionEvent.ACTION_UP && v instanceof EditText) {
            keyboard.setKeyboardType(keyboardType);
            keyboard.show((EditText) v);
        }
        return false;
    }
}
