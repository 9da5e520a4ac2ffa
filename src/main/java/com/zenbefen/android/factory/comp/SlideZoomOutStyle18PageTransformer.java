/*
 * Scales ViewPager pages vertically while swiping: a page shrinks toward a minimum scale as it
 * moves off centre and grows back as it returns, with that minimum fixed when the transformer is
 * built.
 */
package com.zenbefen.android.factory.comp;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 功能：给ViewPager设置滑动时纵向缩放的动画
 */
public class SlideZoomOutStyle18PageTransformer implements ViewPager.PageTransformer {

    //页面的最小缩放比例
    private float MIN_SCALE = 0.944f;


    /**
     * The minimum scale comes from image_rate, but a zero slide_height forces it to 1, so pages
     * then never shrink.
     */
    public SlideZoomOutStyle18PageTransformer(int slide_height, float image_rate) {
        this.MIN_SCALE = image_rate;
        if (slide_height == 0) {
            MIN_SCALE = 1f;
        }
    }

    /**
     * The centred page has position 0 and its neighbours ±1; with MIN_SCALE 0.9, position -0.05
     * gives 0.95, 0.5 gives 0.9, and from ±1 outward every page gets MIN_SCALE.
     */
    @Override
    public void transformPage(View view, float position) {


        //缩放比例不小于MIN_SCALE
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));


        //左侧页面完全不可见
        if (position <= -1.0F) {

            view.setScaleY(MIN_SCALE);

        } else if (position < 0.0F) {
            //左侧页面逐渐被压缩
            view.setScaleY(scaleFactor);
        }
        //position=[0~1)
        else if (position >= 0.0F && position < 1.0F) {
            //中间页面缩放
            view.setScaleY(scaleFactor);
        } else if (position >= 1.0F) {
            //右侧页面
            view.setScaleY(scaleFactor);
        }


    }
}
