// Stand-in for the BottomSheet library's BottomSheet (Kennyc BottomSheet, shaded into the applet runtime as externallib; an AAR, not served): a dialog at the bottom listing its items under an optional title; a tapped item is reported, then the sheet closes.
package com.syvonix.lib.applet.externallib.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    /** Why the sheet went: an item was picked, or it was closed otherwise. */
    public static final int DISMISS_EVENT_ITEM_SELECTED = 2;
    public static final int DISMISS_EVENT_MANUAL = 3;

    private int dismissEvent = DISMISS_EVENT_MANUAL;

    private BottomSheet(Builder builder) {
        super(builder.context, builder.style);
        final BottomSheetListener listener = builder.listener;
        LinearLayout list = new LinearLayout(builder.context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (builder.title != null) {
            TextView title = new TextView(builder.context);
            title.setText(builder.title);
            list.addView(title);
        }
        for (final MenuItem item : builder.items) {
            TextView row = new TextView(builder.context);
            row.setText(item.getTitle());
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSheetItemSelected(this, item, null);
                dismissEvent = DISMISS_EVENT_ITEM_SELECTED;
                dismiss();
            });
            list.addView(row);
        }
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnShowListener(d -> {
            if (listener != null) listener.onSheetShown(this, null);
        });
        super.setOnDismissListener(d -> {
            if (listener != null) listener.onSheetDismissed(this, null, dismissEvent);
            if (dismissListener != null) dismissListener.onDismiss(d);
        });
    }

    private OnDismissListener dismissListener;

    /** The caller's dismiss listener runs after the sheet's own listener is told. */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public static class Builder {
        private final Context context;
        private final int style;
        private final List<MenuItem> items = new ArrayList<>();
        private BottomSheetListener listener;
        private CharSequence title;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder setMenuItems(List<MenuItem> items) {
            this.items.clear();
            this.items.addAll(items);
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public BottomSheet create() {
            return new BottomSheet(this);
        }
    }
}
