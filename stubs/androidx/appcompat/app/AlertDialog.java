// Stand-in for androidx.appcompat.app.AlertDialog: the platform AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder(Context context, int theme) {
            builder = new android.app.AlertDialog.Builder(context, theme);
        }

        public Builder setTitle(CharSequence title) { builder.setTitle(title); return this; }
        public Builder setTitle(int title) { builder.setTitle(title); return this; }
        public Builder setMessage(CharSequence message) { builder.setMessage(message); return this; }
        public Builder setMessage(int message) { builder.setMessage(message); return this; }
        public Builder setView(View view) { builder.setView(view); return this; }
        public Builder setCancelable(boolean cancelable) { builder.setCancelable(cancelable); return this; }
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) { builder.setPositiveButton(text, l); return this; }
        public Builder setPositiveButton(int text, DialogInterface.OnClickListener l) { builder.setPositiveButton(text, l); return this; }
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) { builder.setNegativeButton(text, l); return this; }
        public Builder setNegativeButton(int text, DialogInterface.OnClickListener l) { builder.setNegativeButton(text, l); return this; }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener l) { builder.setOnDismissListener(l); return this; }
        public android.app.AlertDialog create() { return builder.create(); }
        public android.app.AlertDialog show() { return builder.show(); }
    }
}
