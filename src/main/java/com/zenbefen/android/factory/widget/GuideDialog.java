/*
 * Shows a full-screen picture the first time a module's guide is asked for, then remembers, per
 * module sign and guide name, that it was seen. checkNeedGuide runs the checks and builds the
 * dialog. The dialog's tap handler writes the seen flag through SharedPreferenceService and closes
 * the dialog.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * A module's first-use guide: when the module's settings ask for it (attrs/isShowGuide), the guide
 * picture (a drawable named by the screen's guide name) covers the screen once; a tap closes it and
 * it is not shown again.
 */
public class GuideDialog extends Dialog {

    private GuideDialog(Context context, int drawable, final String shownKey) {
        // A translucent theme with no title bar lets the picture, stretched by FIT_XY, cover the
        // whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(drawable);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap records the key. Closing the dialog with the back key does not, so
                // the guide comes back on the next check.
                SharedPreferenceService.getInstance(getContext()).put(shownKey, true);
                dismiss();
            }
        });
        setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void checkNeedGuide(String sign, Map<String, String> moduleData, Context context, String guideName) {
        if (context == null || !ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(moduleData, "attrs/isShowGuide", "0"))) {
            return;
        }
        // The key joins the sign and the guide name, so each module and each guide are tracked
        // apart.
        String shownKey = "guide_shown_" + sign + "_" + guideName;
        if (SharedPreferenceService.getInstance(context).get(shownKey, false)) {
            return;
        }
        int drawable = context.getResources().getIdentifier(guideName, "drawable", context.getPackageName());
        // getIdentifier gives 0 when no drawable has that name; then nothing shows and nothing is
        // recorded.
        if (drawable == 0) {
            return;
        }
        new GuideDialog(context, drawable, shownKey).show();
    }
}
