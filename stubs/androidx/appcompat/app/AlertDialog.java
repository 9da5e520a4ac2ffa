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
        private final Context context;
        private final int theme;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setTitle(int title) { this.title = context.getText(title); return this; }
        public Builder setMessage(CharSequence message) { this.message = message; return this; }
        public Builder setMessage(int message) { this.message = context.getText(message); return this; }
        public Builder setView(View view) { this.view = view; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) { positiveText = text; positiveListener = l; return this; }
        public Builder setPositiveButton(int text, DialogInterface.OnClickListener l) { return setPositiveButton(context.getText(text), l); }
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) { negativeText = text; negativeListener = l; return this; }
        public Builder setNegativeButton(int text, DialogInterface.OnClickListener l) { return setNegativeButton(context.getText(text), l); }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener l) { dismissListener = l; return this; }

        public AlertDialog create() {
            // A theme of 0 falls back to the platform's default dialog theme, not the
            // alertDialogTheme attribute that AndroidX resolves.
            AlertDialog dialog = theme != 0 ? new AlertDialog(context, theme) : new AlertDialog(context);
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (view != null) dialog.setView(view);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            dialog.setCancelable(cancelable);
            if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
