/*
 * A Dialog whose only content is a ProgressBar created in code, with the title bar removed.
 */
package com.zenbefen.android.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A busy indicator in a dialog of the given theme; cancelOnTouchOutside says whether a touch
 * outside it closes it.
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, int theme, boolean cancelOnTouchOutside) {
        super(context, theme);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
}
