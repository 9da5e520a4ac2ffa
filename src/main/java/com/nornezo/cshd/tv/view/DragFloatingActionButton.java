/*
 * Makes a 40dp frame draggable inside its parent by changing its translation. A short touch with
 * little movement counts as a click that opens SearchActivity. The parent's size and screen
 * position are captured on the first touch. Each move then adds the raw finger delta since the
 * previous event to the current translation, and clamps the result against the parent size, the
 * fixed view size and fixed margins.
 */
package com.nornezo.cshd.tv.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cshd.search.SearchActivity;

public class DragFloatingActionButton extends FrameLayout {
    private Context mContext;
    /**
     * A parent width of 0 marks the geometry as not yet read, and onTouchEvent uses that to
     * trigger initParentViewLocation.
     */
    private int mPWidth, mPHeight;//父布局的width，height

    public DragFloatingActionButton(Context context) {
        super(context);
        init(context);
    }

    public DragFloatingActionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragFloatingActionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int translationX;//当前横坐标
    private int translationY;//当前竖坐标
    private int translationlastX;//之前横坐标
    private int translationlastY;//之前竖坐标
    private int lastX;
    private int lastY;


    /**
     * Pixel values converted from dp in init and used only by the drag clamps.
     */
    private int marginR, marginB;//右下外边距;
    private int mViewWidth, mViewHeight;//此view的宽度，高度

    private int mLeft, mTop, mRight, mBottom;

    /**
     * 判断浮标在哪个区域
     */

    private int cheakArea() {

        //获取手机屏幕高度尺寸
        int screenHeightPx = mContext.getResources().getDisplayMetrics().heightPixels;


        //drag 左上角的x ,y值
        int[] location = new int[2];
        // Returns 1 to 4 when the view's screen position passes, in this checked order, the
        // parent's left edge, its top edge, mRight or the bottom bound, and returns 0 when none
        // apply. mRight holds the parent width, not its right edge on screen.
        getLocationOnScreen(location);
        int afterLeft = location[0];
        int afterTop = location[1];

        if (afterLeft - mLeft < 0) {//左侧
            return 1;
        } else if (afterTop - mTop < 0) {
            return 2;
        } else if (afterLeft + mViewWidth > mRight) {
            return 3;
        } else if (afterTop + mViewHeight > screenHeightPx - mBottom) {
            return 4;
        }
        return 0;
    }

    private long touchDown;
    private long touchUp;

    private void init(Context context) {
        mContext = context;

        //默认浮动边距
        marginR = ConvertUtils.dp2px(8);
        // The margins and the view size are fixed dp values rather than read from layout, so the
        // clamps assume a 40dp square.
        marginB = ConvertUtils.dp2px(30);
        mViewWidth = ConvertUtils.dp2px(40);
        mViewHeight = ConvertUtils.dp2px(40);

    }

    /**
     * 初始化获取父布局wh
     */
    private void initParentViewLocation() {
        //获取手机屏幕高度尺寸
        int screenHeightPx = mContext.getResources().getDisplayMetrics().heightPixels;

        View parent = (View) getParent();
        int[] pLocation = new int[2];
        parent.getLocationOnScreen(pLocation);
        //父布局的具体width，height

        mPWidth = parent.getMeasuredWidth();
        mPHeight = parent.getMeasuredHeight();
        mLeft = pLocation[0];
        mTop = pLocation[1];
        mRight = mPWidth;
        // mBottom is the gap between the parent's bottom edge and the bottom of the screen.
        // Example: screen height 2000, parent top 100 and parent height 1700 give 200.
        mBottom = screenHeightPx - mPHeight - mTop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reading the geometry on the first touch means layout has finished. It is read again on
        // later touches only while the parent's measured width is still 0.
        if (mPWidth == 0) {//只初始化一次
            initParentViewLocation();
        }
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY hold the previous event's raw position, and ACTION_DOWN updates
                // them at the end of this method. The first move's delta is therefore measured
                // from the touch-down point.
                int delX = eventX - lastX;
                int delY = eventY - lastY;
                translationX = (int) (ViewCompat.getTranslationX(this) + delX);
                // Example with parent 1080 by 1800 px, a 120 px view, marginR 24 and marginB 90:
                // translationX is held between 120 + 48 - 1080 = -912 and 0, and translationY
                // between 120 + 24 + 90 - 1800 = -1566 and 90 - 24 = 66.
                translationY = (int) (ViewCompat.getTranslationY(this) + delY);


                //限定x轴移动范围
                if (mPWidth - mViewWidth + translationX < marginR * 2) {
                    //当前x轴准备移动到max位置，就得限制
                    translationX = mViewWidth + marginR * 2 - mPWidth;
                } else if (translationX > 0) {
                    //不允许在碰到line之后，再继续向右移动
                    translationX = 0;
                }

                //y轴同上
                if (mPHeight + translationY < mViewHeight + marginR + marginB) {
                    translationY = mViewHeight + marginR + marginB - mPHeight;
                } else if (translationY > marginB - marginR) {
                    translationY = marginB - marginR;
                }
                // Translation shifts where the view is drawn and hit-tested without relayout, so
                // the parent geometry read earlier stays usable.
                ViewCompat.setTranslationX(this, translationX);
                ViewCompat.setTranslationY(this, translationY);
                break;
            case MotionEvent.ACTION_UP:
                touchUp = System.currentTimeMillis();
                // A tap is a release within 300 ms of the down event whose translation moved under
                // 10 px on each axis since the previous release. A touch with no move leaves
                // translationX and translationY at their last values, so they compare equal and
                // the search screen opens.
                if (Math.abs(touchUp - touchDown) <= 300) {
                    //小于规定时间认为是点击事件
                    if (Math.abs(translationX - translationlastX) < 10 && Math.abs(translationY - translationlastY) < 10) {
                        mContext.startActivity(new Intent(getContext(), SearchActivity.class));
                    }
                }

                // The baseline for the next tap check is stored on every release, whether or not
                // this release counted as a tap.
                translationlastX = translationX;
                translationlastY = translationY;
                break;
        }
        lastX = eventX;
        lastY = eventY;
        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of each gesture.
        return true;
    }
}
