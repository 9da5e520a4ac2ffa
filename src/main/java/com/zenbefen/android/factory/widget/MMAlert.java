/*
 * Builds dialogs in code, with no layout files. Each showAlert overload creates its own Dialog or
 * AlertDialog, fills it with TextViews made by button() and sized through dp(), shows it, and
 * returns it so the caller can dismiss it later. In the dialogs laid out here by hand, a tap on a
 * button or row first dismisses the dialog and then calls the caller's listener, which may be
 * null. Only those buttons reach the listeners; closing with the back key or a touch outside calls
 * none of them.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The factory's alert dialogs: a confirm dialog (with an input field when a hint is given), a
 * list of choices, and a dialog around a view of the caller's.
 */
public class MMAlert {

    /** The choice tapped in a list dialog; the cancel row (when shown) only closes the dialog. */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /** The buttons of a confirm dialog. OK hands over the input's text ("" without an input). */
    public static abstract class OnDialogClick {
        public abstract void onOkListener(String content);

        /** Called before the dialog shows, with its input (null without one). */
        public void onClickPreListener(EditText editText) {
        }

        public void onCancelListener(EditText editText) {
        }
    }

    /**
     * Same as the full form with cancelable true, so the back key and outside touches close the
     * dialog.
     */
    public static Dialog showAlert(Context context, String hint, String message, String title, String okText,
                                   String cancelText, OnDialogClick click) {
        return showAlert(context, hint, message, title, okText, cancelText, click, true);
    }

    /**
     * A confirm dialog. A hint shows an input field; okText/cancelText null are "确定"/"取消", an empty
     * cancelText leaves the cancel button out.
     */
    public static Dialog showAlert(Context context, String hint, String message, String title, String okText,
                                   String cancelText, final OnDialogClick click, boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 16);
        root.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(15);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(messageView);
        }
        final EditText input;
        // Any non-null hint, even an empty one, adds the input field. With a null hint there is no
        // input, and the OK listener then gets "".
        if (hint != null) {
            input = new EditText(context);
            input.setHint(hint);
            root.addView(input);
        } else {
            input = null;
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        // A null cancel text gives the default label, while "" drops the cancel button and leaves
        // OK alone in the row.
        if (cancelText == null || cancelText.length() > 0) {
            TextView cancel = button(context, cancelText == null ? "取消" : cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onCancelListener gets the input, or null without one, so it can still read
                    // what was typed.
                    dialog.dismiss();
                    if (click != null) {
                        click.onCancelListener(input);
                    }
                }
            });
            buttons.addView(cancel);
        }
        TextView ok = button(context, okText == null ? "确定" : okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (click != null) {
                    click.onOkListener(input == null ? "" : input.getText().toString());
                }
            }
        });
        buttons.addView(ok);
        // This runs before the content is set and the dialog is shown, so the caller can fill or
        // set up the input first; the input may be null.
        if (click != null) {
            click.onClickPreListener(input);
        }
        dialog.setContentView(root);
        // cancelable governs the back key and outside touches together.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /** A message with an OK and a cancel button, each handing the dialog to its listener. */
    public static Dialog showAlert(Context context, String message, String title, String okText, String cancelText,
                                   DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Texts and listeners, null ones included, are passed to AlertDialog.Builder as they are.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }

    /** A list of choices; exit (when given) adds a last row that only closes the list. */
    public static Dialog showAlert(Context context, String title, String[] items, String exit,
                                   final OnAlertSelectId alertDo) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The title reuses the row style in gray and has no click handler, so tapping it does
        // nothing.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = button(context, title);
            titleView.setTextColor(Color.GRAY);
            root.addView(titleView);
        }
        // A null items array shows no choices, only the cancel row.
        int count = items == null ? 0 : items.length;
        for (int i = 0; i < count; i++) {
            final int which = i;
            TextView item = button(context, items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (alertDo != null) {
                        // which is the choice's index in items, counted from 0.
                        alertDo.onClick(which);
                    }
                }
            });
            root.addView(item);
        }
        // The cancel row is added in every case, and an empty or null exit labels it 取消. It only
        // dismisses and never calls alertDo.
        TextView cancel = button(context, TextUtils.isEmpty(exit) ? "取消" : exit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The list sits at the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        return dialog;
    }

    /** A dialog around the caller's view, width (0: wrap) and height (0: wrap) in pixels. */
    public static Dialog showAlert(Context context, View view, boolean cancelable, int width, int height) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the caller's view visible, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // A width or height of 0 or below means wrap content. For example, width 600 and
            // height 0 give a window 600 pixels wide and as tall as the view.
            lp.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
        return dialog;
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int pad = dp(context, 12);
        view.setPadding(pad, pad, pad, pad);
        // Weight 1 with a MATCH_PARENT width makes buttons placed side by side share the row's
        // width equally.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel. At density 1.33, 12 dp is 15.96; adding 0.5 gives 16.46,
        // which is cast to 16 rather than cut down to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
