/*
 * Shows a modal single-line text input dialog and routes its two buttons to an OnNoteDialogClick
 * callback. Before the dialog is shown the callback gets the EditText; afterwards it receives
 * either the entered text together with the dialog on OK, or the EditText on cancel.
 */
package com.zenbefen.android.factory.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.variable.Variable;

public class UserNoteDialog {

    public static void showInputDialog(final Context mContext, final OnNoteDialogClick dialogListener) {
        final Dialog dialog = new Dialog(mContext, R.style.CoreMMTheme_DataSheet);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.moment2_input_dialog, null);
        dialog.setContentView(layout);

        // The content width is 80 percent of Variable.WIDTH, truncated by the cast; a WIDTH of
        // 1080 gives 864.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int) (Variable.WIDTH * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        TextView ok = (TextView) layout.findViewById(R.id.dialog_ok_btn);
        TextView cancel = (TextView) layout.findViewById(R.id.dialog_cancel_btn);
        final EditText et = (EditText) layout.findViewById(R.id.dialog_input);
        et.setSingleLine();

        if (dialogListener != null) {
            dialogListener.onClickPreListener(et);
        }
        // OK does not dismiss the dialog itself: the listener receives it and decides, and the
        // keyboard is hidden only when a listener exists.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onOkListener(et.getText().toString(), dialog);
                    Util.hideSoftInput(et);
                }
            }
        });
        // Cancel always dismisses, even when no listener is given.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onCancelListener(et);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The first callback runs once before the dialog shows, letting the caller prepare the field;
     * the other two match the OK and cancel buttons.
     */
    public interface OnNoteDialogClick {
        void onClickPreListener(EditText et);

        void onOkListener(String input, Dialog dialog);

        void onCancelListener(EditText et);
    }

}
