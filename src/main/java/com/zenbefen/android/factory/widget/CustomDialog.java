/*
 * Builds its whole view tree in the constructor: a white vertical column of title, message and a
 * horizontal button row, set as the content of an untitled Dialog. Title and message stay hidden
 * until set, and the buttons share the row's width equally. Configure it with the setters and
 * addButton, then call show; one Dialog serves show, dismiss and isShowing.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and a row of buttons added in order; each button closes the
 * dialog after its listener (if any) runs.
 */
public class CustomDialog {
    /**
     * Kept for building buttons after the constructor.
     */
    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttons;

    public CustomDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16dp padding: density 2 gives 32px, and the message gets half of that above and below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // Gone takes no space, so an unset title leaves no gap above the message.
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        messageView.setVisibility(View.GONE);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    /**
     * textSize is in sp, as TextView.setTextSize(float) takes it; calling again replaces the text.
     */
    public void setTitle(String title, float textSize) {
        titleView.setText(title);
        titleView.setTextSize(textSize);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message, float textSize) {
        messageView.setText(message);
        messageView.setTextSize(textSize);
        messageView.setVisibility(View.VISIBLE);
    }

    public void addButton(String text, final View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 splits the row equally: three buttons take a third each.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the dialog closes; a null listener just closes it.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // Buttons appear left to right in the order they were added.
        buttons.addView(button);
    }

    /**
     * One flag drives both back-key and touch-outside cancelling.
     */
    public void setDialogCancleable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
