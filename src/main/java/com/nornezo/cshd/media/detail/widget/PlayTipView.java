/*
 * Draws an animated playing indicator of three bars side by side, whose tops are picked at random
 * on each draw and redrawn every 300 ms. onMeasure fixes the bar slots and the height range that
 * show uses. The select_enable attribute ties drawing to the selected state, which setSelected
 * also turns into visibility.
 */
package com.nornezo.cshd.media.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.cshd.R;

import java.util.Random;

/**
 * 播放状态指示控件
 */
public class PlayTipView extends View {

    private Paint mPaint;
    private int mHeight;
    private int mWidth;

    /**
     * Number of bars; the width is split into columnNum*2+1 slots so bars alternate with gaps,
     * filling slots 1, 3 and 5.
     */
    private int columnNum = 3;

    private double mRect_w;
    private int mRect_t1;
    private int mRect_t2;
    private int mRect_t3;
    private RectF r1;
    private RectF r2;
    private RectF r3;
    private Random mRandom;
    private int random;
    /**
     * Read from the select_enable attribute; when true, onDraw draws nothing until
     * setSelected(true).
     */
    private boolean bySelect = false;//是否和selected联动


    public PlayTipView(Context context) {
        this(context,null);
    }

    public PlayTipView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PlayTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // When the view is built from code with null attrs, getBoolean falls back to false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PlayTipView);
        if (typedArray!=null) {
            bySelect=typedArray.getBoolean(R.styleable.PlayTipView_select_enable,false);
            typedArray.recycle();
        }
        mRandom = new Random();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        r1 = new RectF();
        r2 = new RectF();
        r3 = new RectF();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST comes from wrap_content; a wrapped side gets a fixed 16 px width or 11 px height
        // in raw pixels, and any other side takes the spec size. With both sides wrapped, mRect_w
        // is 16/7 = 2 and random is 11/3 = 3.
        if(widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(16, 11);
        }
        else if(widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.AT_MOST){
            setMeasuredDimension(16, heightSpecSize);
        }
        else if(heightSpecMode == MeasureSpec.AT_MOST && widthSpecMode != MeasureSpec.AT_MOST){
            setMeasuredDimension(widthSpecSize, 11);
        }else {
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }

        // Drawing uses the measured sizes. For a 70px width, each slot is
        // 70/7 = 10px. The integer division happens before the value is stored in the double.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mRect_w = mWidth/(columnNum*2+1);
        // Random passes this to nextInt, which needs a positive bound, so show draws nothing while
        // the view is under 3px high.
        random = mHeight/3;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With select_enable on, an unselected view skips show, which also stops the 300 ms redraw
        // loop until the view is invalidated again.
        if(bySelect && !isSelect){
            return;
        }
        show(canvas);
    }

    private LinearGradient linearGradient;
    private void show(Canvas canvas) {
        if (random <= 0) {
            return;
        }
        mRect_t1 = mRandom.nextInt(random);
        mRect_t2 = mRandom.nextInt(random);
        mRect_t3 = mRandom.nextInt(random);
        // Each bar is one slot wide and runs from a random top down to the bottom edge. With a 30
        // px height, random is 10 and the top is t*3-5 for t in 0..9, from -5 (clipped to a
        // full-height bar) to 22 (an 8 px bar).
        r1.set((float)mRect_w,mRect_t1*3-random/2,(float)(mRect_w*2),mHeight);
        r2.set((float)(mRect_w*3),mRect_t2*3-random/2,(float)(mRect_w*4),mHeight);
        r3.set((float)(mRect_w*5),mRect_t3*3-random/2,(float)(mRect_w*6),mHeight);

        // Vertical gradient between two color resources, ending at the bar bottom, which is
        // mHeight for all three bars; a new shader is built for each bar on every frame.
        linearGradient = new LinearGradient(0,0,0, r1.bottom, getResources().getColor(R.color.lib_ui_color_f64343), getResources().getColor(R.color.lib_ui_color_ff825b), Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        canvas.drawRect(r1,mPaint);

        linearGradient = new LinearGradient(0,0,0, r2.bottom, getResources().getColor(R.color.lib_ui_color_f64343), getResources().getColor(R.color.lib_ui_color_ff825b), Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        canvas.drawRect(r2,mPaint);

        linearGradient = new LinearGradient(0,0,0, r3.bottom, getResources().getColor(R.color.lib_ui_color_f64343), getResources().getColor(R.color.lib_ui_color_ff825b), Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        canvas.drawRect(r3,mPaint);

        // Schedules the next frame, so the bars keep moving for as long as the view keeps being
        // drawn.
        postInvalidateDelayed(300);
    }


    private boolean isSelect = false;
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selecting also drives visibility: true shows the view, false sets GONE and removes it
        // from layout, whether or not select_enable is set.
        isSelect = selected;

        if(selected){
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
