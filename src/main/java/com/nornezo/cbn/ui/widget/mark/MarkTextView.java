/*
 * Draws a rounded, horizontally gradient-filled shape behind the text of a MarkView. Colors come
 * from two styled attributes or setColor, and corner radii from initView or setRadius. The paint,
 * rect, gradient and path are built in onSizeChanged once a size is known, and onDraw fills the
 * shape only after that, before TextView draws the text on top.
 */
package com.nornezo.cbn.ui.widget.mark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cshd.R;

public class MarkTextView extends MarkView {
    private Paint mPaint;
    private Path mPath;
    private RectF mRectF;
    private LinearGradient mLinearGradient;
    private float mArc;
    private int mStartColor;
    private int mEndColor;
    private int mWidth;
    private int mHight;
    /**
     * Eight corner radii as x/y pairs in the order Path.addRoundRect reads them: top-left,
     * top-right, bottom-right, bottom-left; corners never set stay at 0.
     */
    private float[] radiusArray;

    public MarkTextView(Context context) {
        this(context, null);
    }

    public MarkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // These defaults replace any colors read by the superclass constructor's initAttr call,
        // because that call runs before this body.
        mStartColor = ResourcesCompat.getColor(getResources(), R.color.lib_ui_color_ff5454, null);
        mEndColor = ResourcesCompat.getColor(getResources(), R.color.lib_ui_color_ff5454, null);
        radiusArray = new float[8];
        // Reading the attributes again here is what lets the XML colors win over the defaults just
        // assigned.
        initAttr(attrs);
    }

    @Override
    public void initAttr(AttributeSet attrs) {
        TypedArray mTypeArray = getContext().obtainStyledAttributes(attrs, R.styleable.LibUiMarkView);
        if (mTypeArray != null) {
            mStartColor = mTypeArray.getColor(R.styleable.LibUiMarkView_lib_ui_start_color, getResources().getColor(R.color.lib_ui_color_ff5454));
            mEndColor = mTypeArray.getColor(R.styleable.LibUiMarkView_lib_ui_end_color, getResources().getColor(R.color.lib_ui_color_ff5454));
            mTypeArray.recycle();
        }
    }

    @Override
    public void initView() {
        // Sets the top-right corner to 7dp and the bottom-left corner to three times that; at
        // density 2, 7dp is 14px and the bottom-left radius is 42px. MarkView's preset setters
        // call this, so calling one after setRadius overwrites those two corners.
        mArc = ConvertUtils.dp2px(7);
        radiusArray[2] = mArc;
        radiusArray[3] = mArc;
        radiusArray[6] = 3 * mArc;
        radiusArray[7] = 3 * mArc;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // mPath is null until the first size change, so before layout only the text is drawn.
        if (mPath != null) {
            // Reset is needed because addRoundRect appends, and each draw would otherwise add
            // another rectangle.
            mPath.reset();
            mPaint.setAntiAlias(true);
            mPath.addRoundRect(mRectF, radiusArray, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rect and gradient are rebuilt whenever the measured width or height differs from
        // the stored one.
        if (mWidth != getMeasuredWidth() || mHight != getMeasuredHeight()) {
            // The gradient runs from x=0 to the width, so the start color sits at the left edge
            // and the end color at the right.
            mWidth = getMeasuredWidth();
            mHight = getMeasuredHeight();
            //设置显示的区域
            mRectF = new RectF(0, 0, mWidth, mHight);
            //设置背景的渐变效果
            mLinearGradient = new LinearGradient(0, 0, mWidth, 0, new int[]{mStartColor, mEndColor}, null, Shader.TileMode.REPEAT);
            //初始化画笔
            mPaint = new Paint();
            //设置画笔样式
            mPaint.setStyle(Paint.Style.FILL);
            //设置画笔着色
            mPaint.setShader(mLinearGradient);
            //设置画笔转折点样式
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPath = new Path();
        }
    }

    public void setColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        if (mPaint != null) {
            // Before the first size change mPaint is null, so the colors are only stored and
            // picked up when onSizeChanged builds the gradient; after that, the shader is rebuilt
            // against the stored width.
            mLinearGradient = new LinearGradient(0, 0, mWidth, 0, new int[]{mStartColor, mEndColor}, null, Shader.TileMode.REPEAT);
            //设置画笔着色
            mPaint.setShader(mLinearGradient);
            postInvalidate();
        }
    }

    /**
     * Each corner gets the same x and y radius, and the parameters follow the clockwise order
     * top-left, top-right, bottom-right, bottom-left.
     */
    public void setRadius(float topLeftRadius, float topRightRadius, float bottomFrightRadius, float bottomFlette) {
        radiusArray[0] = topLeftRadius;
        radiusArray[1] = topLeftRadius;
        radiusArray[2] = topRightRadius;
        radiusArray[3] = topRightRadius;
        radiusArray[4] = bottomFrightRadius;
        radiusArray[5] = bottomFrightRadius;
        radiusArray[6] = bottomFlette;
        radiusArray[7] = bottomFlette;

        postInvalidate();
    }
}
