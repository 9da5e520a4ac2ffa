/*
 * Wraps one title and one optional badge view as FrameLayout children, the inner title first so
 * the badge draws over it. Pager callbacks are forwarded to the inner title, and selection may
 * also drop the badge. After FrameLayout lays out its children, onLayout finds a content box and
 * shifts the badge by each axis rule to anchor plus offset. For a text title the box is the text
 * itself; otherwise it is the inner view's bounds.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title with a badge view over it, placed by an X and a Y rule; the title's events go to the
 * inner title.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    /**
     * Receives every forwarded callback; it is only added as a child when it is also a View.
     */
    private IPagerTitleView mInnerPagerTitleView;
    /**
     * Added after the inner title so it draws on top.
     */
    private View mBadgeView;
    /**
     * When true, selecting this title removes the badge.
     */
    private boolean mAutoCancelBadge = true;
    /**
     * A null rule on an axis leaves the badge where FrameLayout put it on that axis.
     */
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(index, totalCount);
        }
        if (mAutoCancelBadge) {
            // Removes the badge view entirely; it stays gone until setBadgeView is called again.
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return mInnerPagerTitleView;
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        // The same instance means no change, so the children are not rebuilt.
        if (mInnerPagerTitleView == innerPagerTitleView) {
            return;
        }
        mInnerPagerTitleView = innerPagerTitleView;
        // Clears every child, badge included, then re-adds the inner title first and the badge
        // second to keep the badge on top.
        removeAllViews();
        if (mInnerPagerTitleView instanceof View) {
            addView((View) mInnerPagerTitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mBadgeView != null) {
            addView(mBadgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getBadgeView() {
        return mBadgeView;
    }

    public void setBadgeView(View badgeView) {
        // The same badge means no change, which also avoids adding one view twice.
        if (mBadgeView == badgeView) {
            return;
        }
        if (mBadgeView != null) {
            // The old badge is removed before the new one is added; passing null just removes it.
            removeView(mBadgeView);
        }
        mBadgeView = badgeView;
        if (mBadgeView != null) {
            addView(mBadgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first; the badge is then moved relative to that spot.
        super.onLayout(changed, left, top, right, bottom);
        // Without a badge or a View title there is nothing to align.
        if (mBadgeView == null || !(mInnerPagerTitleView instanceof View)) {
            return;
        }
        View inner = (View) mInnerPagerTitleView;
        int contentLeft = inner.getLeft();
        int contentRight = inner.getRight();
        int contentTop = inner.getTop();
        int contentBottom = inner.getBottom();
        // A text title's content box is its measured text centred in the view, as
        // SimplePagerTitleView's centre gravity lays it out: view left 0, width 200 and text width
        // 60 give contentLeft 70 and contentRight 130.
        if (inner instanceof TextView) {
            TextView tv = (TextView) inner;
            Paint paint = tv.getPaint();
            int textWidth = (int) paint.measureText(String.valueOf(tv.getText()));
            int textHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
            contentLeft = inner.getLeft() + (inner.getWidth() - textWidth) / 2;
            contentRight = contentLeft + textWidth;
            contentTop = inner.getTop() + (inner.getHeight() - textHeight) / 2;
            contentBottom = contentTop + textHeight;
        }
        if (mXBadgeRule != null) {
            int x = anchorValue(mXBadgeRule.getAnchor(), contentLeft, contentTop, contentRight, contentBottom);
            // offsetLeftAndRight moves by a difference, so the current left is subtracted to land
            // the left edge at anchor plus offset: anchor 130, offset -10, current left 0 gives a
            // move of 120.
            mBadgeView.offsetLeftAndRight(x + mXBadgeRule.getOffset() - mBadgeView.getLeft());
        }
        if (mYBadgeRule != null) {
            int y = anchorValue(mYBadgeRule.getAnchor(), contentLeft, contentTop, contentRight, contentBottom);
            // Same for the top edge: anchor 20, offset 5, current top 0 moves the badge down 25.
            mBadgeView.offsetTopAndBottom(y + mYBadgeRule.getOffset() - mBadgeView.getTop());
        }
    }

    /**
     * LEFT and TOP are this view's own origin, RIGHT and BOTTOM its width and height, CONTENT_*
     * the box from onLayout, and CENTER_* half the size. Either rule may use any anchor, since
     * each one just yields a number.
     */
    private int anchorValue(BadgeAnchor anchor, int contentLeft, int contentTop, int contentRight, int contentBottom) {
        switch (anchor) {
            case LEFT:
                return 0;
            case TOP:
                return 0;
            case RIGHT:
                return getWidth();
            case BOTTOM:
                return getHeight();
            case CONTENT_LEFT:
                return contentLeft;
            case CONTENT_TOP:
                return contentTop;
            case CONTENT_RIGHT:
                return contentRight;
            case CONTENT_BOTTOM:
                return contentBottom;
            case CENTER_X:
                return getWidth() / 2;
            case CENTER_Y:
            default:
                return getHeight() / 2;
        }
    }

    public BadgeRule getXBadgeRule() {
        return mXBadgeRule;
    }

    public void setXBadgeRule(BadgeRule badgeRule) {
        mXBadgeRule = badgeRule;
        // Asks for a layout pass so onLayout applies the new rule.
        requestLayout();
    }

    public BadgeRule getYBadgeRule() {
        return mYBadgeRule;
    }

    public void setYBadgeRule(BadgeRule badgeRule) {
        mYBadgeRule = badgeRule;
        requestLayout();
    }

    public boolean isAutoCancelBadge() {
        return mAutoCancelBadge;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        // Read only in onSelected; a badge already shown stays until the next selection.
        mAutoCancelBadge = autoCancelBadge;
    }
}
