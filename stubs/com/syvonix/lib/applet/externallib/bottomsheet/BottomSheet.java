// Stand-in for the BottomSheet library's BottomSheet (kennyc BottomSheet, shaded into the applet runtime; an AAR, not served):
// a dialog listing the menu items; tapping one tells the listener and dismisses the sheet.
package com.syvonix.lib.applet.externallib.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {
    /** The sheet was dismissed by a tap on an item. */
    public static final int DISMISS_EVENT_ITEM_SELECTED = 1;
    /** The sheet was dismissed otherwise (back, outside). */
    public static final int DISMISS_EVENT_MANUAL = 2;

    private int dismissEvent = DISMISS_EVENT_MANUAL;

    private BottomSheet(Context context, int style, CharSequence title, List<MenuItem> items, BottomSheetListener listener) {
        super(context, style);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            list.addView(titleView);
        }
        for (MenuItem item : items) {
            // Rows show only the title; the library also draws each item's icon.
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setOnClickListener(v -> {
                dismissEvent = DISMISS_EVENT_ITEM_SELECTED;
                // The object argument is always null here; the library passes the object set on
                // its builder.
                if (listener != null) listener.onSheetItemSelected(this, item, null);
                dismiss();
            });
            list.addView(row);
        }
        setContentView(list);
        if (listener != null) setOnShowListener(d -> listener.onSheetShown(this, null));
        super.setOnDismissListener(d -> {
            if (listener != null) listener.onSheetDismissed(this, null, dismissEvent);
            if (onDismiss != null) onDismiss.onDismiss(d);
        });
    }

    private OnDismissListener onDismiss;

    /** The sheet tells its listener first, then this one. */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        onDismiss = listener;
    }

    public static class Builder {
        private final Context context;
        private final int style;
        private CharSequence title;
        private final List<MenuItem> items = new ArrayList<>();
        private BottomSheetListener listener;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder setMenuItems(List<MenuItem> menuItems) {
            items.clear();
            items.addAll(menuItems);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet create() {
            return new BottomSheet(context, style, title, items, listener);
        }

        public BottomSheet show() {
            BottomSheet sheet = create();
            sheet.show();
            return sheet;
        }
    }
}
