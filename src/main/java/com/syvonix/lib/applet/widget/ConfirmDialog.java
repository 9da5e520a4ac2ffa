/*
 * Builds the whole dialog in code, with no layout file: a white vertical column holding a title, a
 * message, a hidden input field and a row of two equal buttons. Callers configure it after
 * construction. setContent chooses whether the message or the field shows, and it records the
 * editable flag that the confirm click reads later. Both buttons only dismiss by default;
 * setCancelButton and setConfirmButton replace those clicks with ones that dismiss first and then
 * tell the listener. The colour setters parse a colour string, and dp turns dip sizes into pixels
 * at the screen's density.
 */
package com.syvonix.lib.applet.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvonix.lib.applet.R;

/**
 * The runtime's confirm dialog: a title, a message (or, when editable, a field with a placeholder) and a
 * cancel and a confirm button. Either button closes the dialog after telling its listener; confirm
 * hands over the field's text (the message when not editable) and whether it was editable.
 */
public class ConfirmDialog extends Dialog {

    /** Told the dialog's text and whether it was editable when confirm is tapped. */
    public interface ConfirmListener {
        void onConfirm(String text, boolean editable);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    /**
     * Written by setContent and read when confirm is tapped, to choose the field or the message as
     * the value sent to the listener. It stays false until setContent is called with editable
     * true.
     */
    private boolean editable;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Twenty dip on the top and sides, and eight below the button row.
        int padding = dp(context, 20);
        root.setPadding(padding, padding, padding, dp(context, 8));
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        // Hidden until setTitle gets non-empty text, so an untitled dialog has no blank row.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(context, 12), 0, dp(context, 12));
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputView = new EditText(context);
        inputView.setVisibility(View.GONE);
        root.addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = button(context, context.getString(R.string.fin_applet_cancel));
        confirmButton = button(context, context.getString(R.string.fin_applet_confirm));
        // Width 0 with weight 1 for each button splits the row evenly, so each button takes half
        // the width at 48 dip tall.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(context, 48), 1f));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(context, 48), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // These clicks only close the dialog; setCancelButton and setConfirmButton replace them.
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> dismiss());
        setContentView(root);
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 20 dip at density 2.75 gives 55.0 + 0.5 = 55.5, cast to 55;
        // 15 dip at 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the view instead of leaving an empty line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(CharSequence message) {
        // Goes through setContent in non-editable mode, so it also hides the field and resets
        // editable to false; a null message hides the message row.
        setContent(message == null ? null : message.toString(), false, null);
    }

    public void setContentMaxLines(int maxLines) {
        messageView.setMaxLines(maxLines);
    }

    /**
     * An editable dialog shows a field holding content, with placeholder as its hint; otherwise
     * content is shown as the message.
     */
    public void setContent(String content, boolean editable, String placeholder) {
        this.editable = editable;
        if (editable) {
            messageView.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);
            inputView.setText(content);
            inputView.setHint(placeholder);
        } else {
            inputView.setVisibility(View.GONE);
            // Empty content hides the row but is still set as the text, so confirm then hands over
            // an empty string.
            messageView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            messageView.setText(content);
        }
    }

    public void setCancelColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; #RRGGBB
        // and #AARRGGBB forms are accepted.
        cancelButton.setTextColor(Color.parseColor(color));
    }

    public void setConfirmColor(String color) {
        confirmButton.setTextColor(Color.parseColor(color));
    }

    public void setCancelButton(String text, final View.OnClickListener listener) {
        // Shows the button again in case hideCancelButton ran earlier.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        cancelButton.setOnClickListener(v -> {
            // Dismisses before notifying; with a null listener the click only closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void setConfirmButton(int textId, ConfirmListener listener) {
        setConfirmButton(getContext().getString(textId), listener);
    }

    public void setConfirmButton(String text, final ConfirmListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // Read at click time, so the listener gets whatever was typed into the field by
                // then, under the editable flag set by the last setContent call.
                String value = editable ? inputView.getText().toString() : messageView.getText().toString();
                listener.onConfirm(value, editable);
            }
        });
    }
}
