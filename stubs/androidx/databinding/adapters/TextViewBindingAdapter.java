// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter: sets text only when it differs.
package androidx.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // Unlike the library, text is compared by its characters even when it is Spanned, so a
        // change only in spans is skipped. The library compares Spanned text with equals.
        if (text == old || (text == null && old.length() == 0)) return;
        if (text != null && text.toString().equals(old.toString())) return;
        view.setText(text);
    }
}
