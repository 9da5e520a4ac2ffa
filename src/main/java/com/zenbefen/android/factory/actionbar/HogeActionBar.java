/*
 * Builds the title bar entirely in code. A centre layout, inset by 60 on each side, holds the
 * title. Left and right LinearLayouts hold menus at the two edges, and a divider and a thin
 * progress bar sit on the bottom edge. Every menu goes through the private addMenu, which detaches
 * the view from any old parent, pads it and wires its click to the listener with the menu's id.
 * hide_actionBar is only a stored flag for the screens to read; setHide is what changes the bar's
 * visibility.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * The title bar of the factory screens: a back view and left menus, a centred title (or a custom
 * title view), right menus, a divider and a thin progress line. Each menu has an id that the
 * screen's {@link OnMenuClickListener} receives.
 */
public class HogeActionBar extends RelativeLayout {
    /**
     * The id the back view reports through onMenuClick.
     */
    public static final int BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int mid, View v);
    }

    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final RelativeLayout centerLayout;
    private final TextView titleView;
    private final View divider;
    private final ProgressBar progressBar;
    private OnMenuClickListener listener;
    private boolean hide_actionBar;
    private final int barHeight;

    public HogeActionBar(Context context) {
        super(context);
        // One height, from Util.toDip(44), used for the bar and for all three of its containers.
        barHeight = Util.toDip(44);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        centerLayout = new RelativeLayout(context);
        LayoutParams clp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // The title area is inset by the same amount on both sides, so a centred title stays
        // centred on the bar. Long titles end in an ellipsis.
        clp.leftMargin = Util.toDip(60);
        clp.rightMargin = Util.toDip(60);
        // The centre layout is added first, so the left and right menus added after it are drawn
        // above it and get touches where they overlap.
        addView(centerLayout, clp);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tlp.addRule(CENTER_IN_PARENT);
        centerLayout.addView(titleView, tlp);

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        llp.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, llp);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rlp);

        divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        LayoutParams dlp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dlp.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dlp);

        // A horizontal bar with a range of 0..100, hidden until setProgress shows it.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        LayoutParams plp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(2));
        plp.addRule(ALIGN_PARENT_BOTTOM);
        // Added after the divider, so the progress line draws over it on the bottom edge.
        addView(progressBar, plp);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public int getActionBarHeight() {
        return barHeight;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getCenterLayout() {
        return centerLayout;
    }

    public void setTitleView(View view) {
        // All children of the centre layout are removed, the default title TextView included.
        // After this, setTitle writes to a TextView that is no longer in the bar.
        removeTitleViews();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        centerLayout.addView(view, lp);
    }

    public void removeTitleViews() {
        centerLayout.removeAllViews();
    }

    public void setBackView(int resId) {
        // The image gets 10 of padding on every side unless the two-argument form says otherwise.
        setBackView(resId, true);
    }

    public void setBackView(int resId, boolean withPadding) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(resId);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (withPadding) iv.setPadding(Util.toDip(10), Util.toDip(10), Util.toDip(10), Util.toDip(10));
        setBackView(iv);
    }

    public void setBackView(View view) {
        // The back view replaces everything on the left, and is added with no padding of its own
        // under the id BACK.
        removeAllLeftView();
        addLeftView(BACK, view, false);
    }

    public void hideLeftMenu() {
        leftLayout.setVisibility(GONE);
    }

    public void addLeftView(int mid, View view, boolean withPadding) {
        addMenu(leftLayout, mid, view, withPadding);
    }

    public void removeAllLeftView() {
        leftLayout.removeAllViews();
    }

    public void addMenu(int mid, View view) {
        addMenu(mid, view, true);
    }

    public void addMenu(int mid, View view, boolean withPadding) {
        addMenu(rightLayout, mid, view, withPadding);
    }

    public void removeAllRightView() {
        rightLayout.removeAllViews();
    }

    private void addMenu(LinearLayout parent, final int mid, final View view, boolean withPadding) {
        // A null view is ignored, so no menu is added.
        if (view == null) return;
        // A view already in a parent is detached first, so the same view can be moved between bars
        // or sides without addView throwing.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        if (withPadding) view.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
        // The listener is read at click time, so one set after the menu was added still receives
        // the click.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onMenuClick(mid, v);
        });
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view's own LinearLayout params are kept; otherwise it gets wrap width and the full bar
        // height. Either way it is centred vertically.
        LinearLayout.LayoutParams llp = lp instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) lp
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(view, llp);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void hideDivider() {
        setDividerVisible(false);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setProgress(int progress) {
        // Values below 100 show the line; for example, 40 shows it 40% full. 100 or more hides it.
        progressBar.setVisibility(progress >= 100 ? GONE : VISIBLE);
        progressBar.setProgress(progress);
    }

    public void hideProgress(boolean hide) {
        progressBar.setVisibility(hide ? GONE : VISIBLE);
    }

    public void hideProgress() {
        hideProgress(true);
    }

    public void setHide_actionBar(boolean hide) {
        this.hide_actionBar = hide;
    }

    public boolean isHide_actionBar() {
        return hide_actionBar;
    }

    public void setHide(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }

    public void setConfigBackground(Drawable drawable, int color) {
        // A drawable takes priority; the plain colour is used only when drawable is null.
        if (drawable != null) setBackground(drawable);
        else setBackground(new ColorDrawable(color));
    }
}
