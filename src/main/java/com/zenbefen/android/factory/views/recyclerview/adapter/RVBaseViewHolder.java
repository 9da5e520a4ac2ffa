/*
 * retrieveView keeps a per-row cache keyed by view id, so findViewById runs once per id and later
 * binds reuse the found view. Every setter goes through it and does nothing when the id is absent
 * from this row, so one holder class can bind layouts that lack some views. The text and click
 * setters return the holder for chaining.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that finds its views by id once and keeps them, with setters for the common cases.
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only views that were found are cached; a missing id is looked up again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T retrieveView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            if (v != null) views.put(id, v);
        }
        // Unchecked: asking for the wrong type fails with ClassCastException where the caller
        // assigns it, for example a TextView id read as an ImageView.
        return (T) v;
    }

    public RVBaseViewHolder setTextView(int id, CharSequence text) {
        TextView tv = retrieveView(id);
        // Null text is shown as empty, so old text from a recycled row does not stay.
        if (tv != null) tv.setText(text == null ? "" : text);
        return this;
    }

    public void setTextViewVisible(int id, CharSequence text) {
        TextView tv = retrieveView(id);
        if (tv == null) return;
        tv.setText(text == null ? "" : text);
        // Null or empty text hides the view with GONE so it takes no space; any other text shows
        // it.
        tv.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTexColor(int id, int color) {
        TextView tv = retrieveView(id);
        if (tv != null) tv.setTextColor(color);
    }

    public void setTextSize(int id, float sp) {
        TextView tv = retrieveView(id);
        // The number is always read as sp, so 14 means 14 sp whatever the view used before.
        if (tv != null) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setVisibility(int id, int visibility) {
        View v = retrieveView(id);
        if (v != null) v.setVisibility(visibility);
    }

    /**
     * A false value gives GONE, the same as setVisibiity below.
     */
    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the view when visible is true, else removes it from the layout (GONE). */
    public void setVisibiity(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the view when visible is true, else hides it keeping its space (INVISIBLE). */
    public void setInVisibiity(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setImageResource(int id, int resId) {
        ImageView iv = retrieveView(id);
        if (iv != null) iv.setImageResource(resId);
    }

    public void setImageView(int id, String url) {
        ImageView iv = retrieveView(id);
        // Loading, placeholder and caching are ImageLoaderUtil's; the url is passed on as it is.
        if (iv != null) com.zenbefen.android.factory.util.ui.ImageLoaderUtil.loadingImg(iv.getContext(), url, iv);
    }

    public void setImageView(int id, String url, int width, int height) {
        ImageView iv = retrieveView(id);
        if (iv != null) com.zenbefen.android.factory.util.ui.ImageLoaderUtil.loadingImg(iv.getContext(), url, iv, width, height);
    }

    public void setImageView(int id, String url, int width, int height, int placeholder) {
        ImageView iv = retrieveView(id);
        // The loader takes the placeholder before the width and height, unlike the order of this
        // method's own parameters.
        if (iv != null) com.zenbefen.android.factory.util.ui.ImageLoaderUtil.loadingImg(iv.getContext(), url, iv, placeholder, width, height);
    }

    public RVBaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        View v = retrieveView(id);
        // Rows are recycled, so the listener set here replaces any listener set at an earlier
        // bind.
        if (v != null) v.setOnClickListener(listener);
        return this;
    }
}
