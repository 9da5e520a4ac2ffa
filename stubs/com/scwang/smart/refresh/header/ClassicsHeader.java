// Stand-in for com.scwang.smart.refresh.header.ClassicsHeader (SmartRefreshLayout, not served).
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    public ClassicsHeader setAccentColor(int color) {
        setTextColor(color);
        return this;
    }

    public ClassicsHeader setPrimaryColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /**
     * Ignored, as are the setters below; the library applies them to its last-update line, icon
     * sizes, margin, finish delay and drawables.
     */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        return this;
    }

    public ClassicsHeader setDrawableSize(float dp) {
        return this;
    }

    public ClassicsHeader setDrawableArrowSize(float dp) {
        return this;
    }

    public ClassicsHeader setDrawableMarginRight(float dp) {
        return this;
    }

    public ClassicsHeader setFinishDuration(int delay) {
        return this;
    }

    public ClassicsHeader setProgressResource(int resId) {
        return this;
    }

    public ClassicsHeader setArrowResource(int resId) {
        return this;
    }
}
