/*
 * A rounded grey search box for a title bar, built in code. setModuleData reads the link and hint
 * text from the module's settings. A caller reads getLink and getParamBundle to open the search
 * screen. The view only shows a hint; it holds no text field.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import java.util.Map;

/**
 * The search box a module shows in its title bar: a rounded hint that opens the module's
 * search link (attrs/navigationSearchLink) when tapped.
 */
public class ActionbarSearchLayout extends LinearLayout {
    private final TextView hintView;
    private String link = "";

    public ActionbarSearchLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 30 dp in pixels; with density 3 this is 90 px.
        int height = (int) (30 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F2);
        // A radius of half the height (45 px in that case) makes both ends full semicircles. The
        // hint's left padding below uses the same half height so the text clears the curve.
        background.setCornerRadius(height / 2f);
        setBackground(background);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setPadding(height / 2, 0, 0, 0);
        addView(hintView);
    }

    /** Reads the search link and the hint (attrs/navigationSearchHint) of the module. */
    public void setModuleData(Map<String, String> moduleData) {
        // An empty link is the default when the module has none; the hint defaults to "搜索".
        link = ConfigureUtils.getMultiValue(moduleData, "attrs/navigationSearchLink", "");
        hintView.setText(ConfigureUtils.getMultiValue(moduleData, "attrs/navigationSearchHint", "搜索"));
    }

    public String getLink() {
        return link;
    }

    /** The link's parameters as extras for the screen it opens. */
    public Bundle getParamBundle() {
        Bundle bundle = new Bundle();
        // Every parameter parsed from the current link becomes a string extra under its own name.
        for (Map.Entry<String, String> e : Go2Util.parseParams(link).entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }
}
