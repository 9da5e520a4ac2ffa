// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material, not served): a dialog
// whose content sits in a sheet container, the view the app finds as design_bottom_sheet.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class BottomSheetDialog extends Dialog {
    private final FrameLayout sheet;

    public BottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        // The sheet is a plain FrameLayout with no CoordinatorLayout or BottomSheetBehavior around
        // it, unlike Material's sheet.
        sheet = new FrameLayout(context);
        int id = context.getResources().getIdentifier("design_bottom_sheet", "id", context.getPackageName());
        if (id != 0) {
            sheet.setId(id);
        }
        super.setContentView(sheet);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, sheet, false));
    }

    @Override
    public void setContentView(View view) {
        sheet.removeAllViews();
        sheet.addView(view);
    }
}
