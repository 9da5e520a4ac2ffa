// Stand-in for the BottomSheet library's menu item (kennyc BottomSheet, shaded into the applet runtime; an AAR, not served):
// a menu item with an id, a title and an icon.
package com.syvonix.lib.applet.externallib.bottomsheet.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.internal.view.menu.ActionMenuItem;

public class BottomSheetMenuItem extends ActionMenuItem {
    public BottomSheetMenuItem(Context context, int id, CharSequence title, Drawable icon) {
        super(context, 0, id, 0, id, title);
        setIcon(icon);
    }
}
