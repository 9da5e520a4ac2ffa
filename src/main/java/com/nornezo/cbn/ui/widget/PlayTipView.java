/*
 * Playing indicator of three equal bars in a five-slot row, redrawn every 300 ms with random tops
 * so they appear to bounce. onMeasure sets the slot width and the random range from the measured
 * size. onDraw calls show, which picks new heights, paints the bars and schedules the next frame,
 * so the loop lasts only while onDraw keeps reaching show. With the select_enable attribute the
 * bars are drawn only while selected, and setSelected shows or hides the whole view in every case.
 */
package com.nornezo.cbn.ui.widget;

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
 * 正在播放图标
 *
 */
public class PlayTipView extends View {
    private LinearGradient linearGradient;
    /**
     * Reused for the three bars on every frame instead of allocating new rectangles.
     */
    private RectF r1,r2,r3;
    private int mWidth,mHeight;
    private  int columnNum=3;       //动画的 列数量
    /**
     * One third of the measured height; nextInt then returns 0 to random - 1.
     */
    private  int random;            //绘图区随机高度差
    /**
     * Computed with integer division before it is stored; for example, width 16 gives 16 / 5 = 3,
     * which leaves 1 px unused on the right.
     */
    private  double  mRect_w;           //列宽度
    private  int  mRect_t1,mRect_t2,mRect_t3;
    /**
     * Taken from select_enable; when true, drawing also depends on isSelect.
     */
    private  boolean bySelect =false;
    private  boolean isSelect =false;
    private Paint mPaint;
    private Random mRandom;
    public PlayTipView(Context context) {
        this(context, null);
    }

    public PlayTipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PlayTipView);
        if(typedArray!=null){
            bySelect = typedArray.getBoolean(R.styleable.PlayTipView_select_enable,false);
            typedArray.recycle();
        }
        mRandom = new Random();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        r1=new RectF();
        r2=new RectF();
        r3=new RectF();
    }

    private void show(Canvas canvas){
        // nextInt needs random > 0, so nothing is drawn while the view is under 3 px high.
        if (random <= 0) {
            return;
        }
        mRect_t1=mRandom.nextInt(random);
        mRect_t2=mRandom.nextInt(random);
        mRect_t3=mRandom.nextInt(random);
        // Each top is t*3 - random/2 and each bar runs down to the bottom. With height 11, random
        // is 3 and t is 0 to 2, so the tops are -1, 2 or 5. The bars fill slots 0, 2 and 4.
        r1.set(0,mRect_t1*3-random/2, (float) (mRect_w),mHeight);
        r2.set((float) (2*mRect_w),mRect_t2*3-random/2, (float) (3*mRect_w),mHeight);
        r3.set((float) (4*mRect_w),mRect_t3*3-random/2, (float) (5*mRect_w),mHeight);
        // Both gradient colors are the same resource, so every bar fills in one flat color.
        linearGradient =
                new LinearGradient(0,0,0
                        ,r1.bottom
                        ,getResources().getColor(R.color.lib_ui_color_ffffff)
                        ,getResources().getColor(R.color.lib_ui_color_ffffff)
                        , Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        canvas.drawRect(r1, mPaint);
        linearGradient =
                new LinearGradient(0,0,0
                        ,r2.bottom
                        ,getResources().getColor(R.color.lib_ui_color_ffffff)
                        ,getResources().getColor(R.color.lib_ui_color_ffffff)
                        , Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        canvas.drawRect(r2, mPaint);
        linearGradient =
                new LinearGradient(0,0,0
                        ,r3.bottom
                        ,getResources().getColor(R.color.lib_ui_color_ffffff)
                        ,getResources().getColor(R.color.lib_ui_color_ffffff)
                        , Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        canvas.drawRect(r3, mPaint);
        // Schedules the next onDraw, which picks fresh random heights; the loop stops once show
        // returns early or is no longer called.
        postInvalidateDelayed(300);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bySelect){
             if (isSelect){
                 show(canvas);
             }
        }else{
            show(canvas);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed fallback size in pixels, not dp, used for any AT_MOST (wrap_content) dimension.
        int desiredWidth = 16;
        int desiredHeight = 11;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Each dimension is chosen on its own: AT_MOST takes the fixed size even when the limit is
        // smaller, and any other mode takes the spec size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(desiredWidth, desiredHeight);
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode != MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            setMeasuredDimension(desiredWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST && widthMode != MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            setMeasuredDimension(widthSize, desiredHeight);
        } else {
            //Be whatever you want
            setMeasuredDimension(widthSize, heightSize);
        }
        // Sizes come from the measured result, so under AT_MOST bars scale to 16x11.
        mWidth =  getMeasuredWidth();
        mHeight =  getMeasuredHeight();
        mRect_w=mWidth/(columnNum*2-1);        // 宽度为5份  3个柱体   2个间隔  均分
         random=mHeight/3;                //动画显示随机角标范围

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // isSelect gates drawing only under select_enable, but visibility follows selection either
        // way; an unselected indicator is GONE and takes no space.
        isSelect =selected;
        if (selected){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }
}
