// Stand-in for the SafeKeyboard library's com.henley.safekeyboard.SafeKeyboard (an AAR, not served): the app's own
// on-screen keyboard for codes and passwords. It shows and hides the KeyboardView it was given over the screen
// (the system keyboard stays away from its field), and the keys pressed on that view are typed into the field it
// serves. Keyboard types: 1 digits, 6 letters and digits.
package com.henley.safekeyboard;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

public class SafeKeyboard {
    private final KeyboardView keyboardView;
    private EditText editText;
    private int keyboardType;

    private SafeKeyboard(Builder builder) {
        this.keyboardView = builder.keyboardView;
        this.editText = builder.editText;
        this.keyboardType = builder.keyboardType;
        if (editText != null) editText.setShowSoftInputOnFocus(false);
        if (keyboardView != null) {
            keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
                @Override
                public void onPress(int primaryCode) {
                }

                @Override
                public void onRelease(int primaryCode) {
                }

                @Override
                public void onKey(int primaryCode, int[] keyCodes) {
                    if (SafeKeyboard.this.editText == null) return;
                    Editable text = SafeKeyboard.this.editText.getText();
                    int at = Math.max(0, SafeKeyboard.this.editText.getSelectionStart());
                    if (primaryCode == -5) {
                        if (at > 0) text.delete(at - 1, at);
                    } else if (primaryCode == -3) {
                        hide();
                    } else if (primaryCode > 0) {
                        text.insert(at, String.valueOf((char) primaryCode));
                    }
                }

                @Override
                public void onText(CharSequence text) {
                }

                @Override
                public void swipeLeft() {
                }

                @Override
                public void swipeRight() {
                }

                @Override
                public void swipeDown() {
                }

                @Override
                public void swipeUp() {
                }
            });
        }
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder();
    }

    public void setKeyboardType(int type) {
        this.keyboardType = type;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public void show() {
        if (keyboardView != null) keyboardView.setVisibility(View.VISIBLE);
    }

    public void show(EditText editText) {
        this.editText = editText;
        if (editText != null) editText.setShowSoftInputOnFocus(false);
        show();
    }

    public void hide() {
        if (keyboardView != null) keyboardView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    public static class Builder {
        private EditText editText;
        private KeyboardView keyboardView;
        private int keyboardType;

        public Builder setRandom(boolean random) {
            return this;
        }

        public Builder setUpperLetter(boolean upper) {
            return this;
        }

        public Builder setEditText(EditText editText) {
            this.editText = editText;
            return this;
        }

        public Builder setKeyboardView(KeyboardView keyboardView) {
            this.keyboardView = keyboardView;
            return this;
        }

        public Builder setKeyboardType(int type) {
            this.keyboardType = type;
            return this;
        }

        public Builder setKeyboardState(int state) {
            return this;
        }

        public SafeKeyboard build() {
            return new SafeKeyboard(this);
        }
    }
}
