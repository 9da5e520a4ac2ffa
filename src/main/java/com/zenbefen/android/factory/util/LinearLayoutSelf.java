/*
 * Decides, while a drag is in progress, whether this vertical container takes the touch stream
 * from its children or leaves it to them, so an outer scroller and an inner list can share one
 * gesture. The press position from ACTION_DOWN is kept in downY, and each ACTION_MOVE is compared
 * against it, so the decision depends on the down event arriving first. Callers steer the
 * behaviour through setCanScrollTop, setInterceptEvent and setScrollChild.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.util.LogUtil;

/**
 * 处理 ScrollView 嵌套滑动处理，解决滑动冲突
 */
public class LinearLayoutSelf extends LinearLayout {
    //判断用户是上滑还是下滑
    private float downY = -1;
    /**
     * Optional inner scroller. When it is set and upward interception is off, a downward drag is
     * only taken once this child is scrolled to its top.
     */
    private ViewGroup scrollChild;
    private boolean isCanScrollTop = true;
    // 默认false 使用touch事件，设置为true，禁用touch事件
    private boolean interceptTouch = false;

    public LinearLayoutSelf(Context context) {
        super(context);
    }

    public LinearLayoutSelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutSelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearLayoutSelf(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置上滑时是否拦截事件
     *
     * @param isCanScrollTop
     */
    public void setCanScrollTop(boolean isCanScrollTop) {
        this.isCanScrollTop = isCanScrollTop;
    }

    public void setInterceptEvent(boolean isIntercept) {
        this.interceptTouch = isIntercept;
    }

    public boolean isInterceptTouch() {
        return interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When this flag is set, every event returns false here, so children always keep the
        // gesture.
        if (interceptTouch)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is in screen coordinates, so dy stays comparable even if this layout moves
                // while the finger is down.
                downY = event.getRawY();
                LogUtil.e("hoge", "按下位置：" + downY);
                return false;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getRawY();
                float dy = moveY - downY;
                LogUtil.e("hoge", "按下位置：" + moveY + "  dy:" + dy + " isCanScrollTop:" + isCanScrollTop);
                if (dy < 0) {//上滑
                    if (isCanScrollTop) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (dy > 0) {
                    //scrollChild 还能向上滚动时 不能拖动列表
                    if (!isCanScrollTop && scrollChild != null) {
                        // Intercept only when the child can no longer scroll toward its top, for
                        // example a list already showing its first row; while it still can, the
                        // child scrolls instead.
                        return !scrollChild.canScrollVertically(-1);
                    }

                    // A downward move of more than 3 pixels is needed, so a small jitter of 1 to 3
                    // pixels still reaches the child.
                    if (dy > 3) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                LogUtil.e("hoge", "抬起位置");
                return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public float getDownY() {
        return downY;
    }

    public void setScrollChild(ViewGroup scrollChild) {
        this.scrollChild = scrollChild;
    }
}
