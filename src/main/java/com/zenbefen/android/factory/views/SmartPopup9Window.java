/*
 * Wraps a focusable PopupWindow with a transparent background and outside touches enabled, made
 * only through Builder. showAtAnchorView measures the content, turns the vertical and horizontal
 * position codes into offsets, and hands them to showAsDropDown. That places the popup below the
 * anchor's left edge before the offsets apply. dismissedByCode tells the dismiss listener whether
 * the close went through this class's dismiss().
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of a content view, built by its Builder (size, outside-touch dismiss listener) and shown
 * against an anchor view: vertical position 0 above, 1 centred, 2 below; horizontal 0 centred,
 * 1 left, 2 right, 3 aligned left, 4 aligned right.
 */
public class SmartPopup9Window extends PopupWindow {
    private final Activity mContext;
    private PopWindow9DismissLisener dismissLisener;
    /**
     * Set by dismiss() just before the real dismissal and cleared after each onDismiss, so it
     * never carries over to the next showing.
     */
    private boolean dismissedByCode;

    private SmartPopup9Window(Activity context, View contentView, int width, int height) {
        // The true argument makes the popup focusable.
        super(contentView, width, height, true);
        mContext = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is skipped when the close came through this class's dismiss(), and
                // only then.
                if (!dismissedByCode && dismissLisener != null) {
                    dismissLisener.disMisss();
                }
                dismissedByCode = false;
            }
        });
    }

    @Override
    public void dismiss() {
        dismissedByCode = true;
        super.dismiss();
    }

    /** Shows the popup below the anchor (vertical 2), above it (0) or over its centre (1), offset horizontally. */
    public void showAtAnchorView(View anchor, int verticalPos, int horizontalPos) {
        showAtAnchorView(anchor, verticalPos, horizontalPos, 0, 0);
    }

    public void showAtAnchorView(View anchor, int verticalPos, int horizontalPos, int x, int y) {
        View content = getContentView();
        // Unspecified specs let the content report its natural size, which is used when the
        // window's own size is WRAP_CONTENT, a negative value.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        // Take an anchor of 100x40 and a popup of 200x80. Vertical 0 gives y -120, lifting the
        // popup from below the anchor to just above it. Vertical 1 gives y -60, centring both on
        // the anchor's middle line. Code 2 or any other keeps it below.
        switch (verticalPos) {
            case 0:
                y -= height + anchor.getHeight();
                break;
            case 1:
                y -= (height + anchor.getHeight()) / 2;
                break;
            default:
                break;
        }
        // With the same sizes, 0 gives x -50, centring the popup. 1 gives x -200, putting its
        // right edge on the anchor's left. 2 gives x +100, putting its left edge on the anchor's
        // right. 4 gives x -100, aligning the right edges. 3 and other codes keep the left edges
        // aligned.
        switch (horizontalPos) {
            case 0:
                x += (anchor.getWidth() - width) / 2;
                break;
            case 1:
                x -= width;
                break;
            case 2:
                x += anchor.getWidth();
                break;
            case 4:
                x += anchor.getWidth() - width;
                break;
            default:
                break;
        }
        showAsDropDown(anchor, x, y);
    }

    public static class Builder {
        private final Activity activity;
        private final View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private PopWindow9DismissLisener dismissLisener;

        private Builder(Activity activity, View contentView) {
            this.activity = activity;
            this.contentView = contentView;
        }

        public static Builder build(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchDismissLisener(PopWindow9DismissLisener lisener) {
            this.dismissLisener = lisener;
            return this;
        }

        /**
         * The only way to get a window. The listener is copied onto it after construction, and the
         * constructor's dismiss handler reads it only when a dismissal happens.
         */
        public SmartPopup9Window createPopupWindow() {
            SmartPopup9Window window = new SmartPopup9Window(activity, contentView, width, height);
            window.dismissLisener = dismissLisener;
            return window;
        }
    }
}
