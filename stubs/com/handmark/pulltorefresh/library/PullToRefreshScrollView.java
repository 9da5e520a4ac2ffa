/*
 * Stand-in for Android-PullToRefresh's PullToRefreshScrollView: a pull-to-refresh around a ScrollView
 * that holds the children given in XML.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View content = view.getChildAt(0);
        // When the ScrollView has no child this stub reports ready to pull at the end, unlike the
        // library, which returns false in that case.
        return content == null || view.getScrollY() >= Math.max(0, content.getHeight() - view.getHeight());
    }
}
