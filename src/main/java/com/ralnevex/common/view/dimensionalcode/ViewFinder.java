/*
 * Overlay view that draws a square scan frame centred on the canvas. The side is three quarters of
 * DisplayUtil.screenWidth. The area outside the square is dimmed with four translucent rectangles,
 * and each corner is marked with an L of two bars. Each draw stores the square in realRect, which
 * getRealRect returns; it stays null until the first onDraw.
 */
package com.ralnevex.common.view.dimensionalcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewFinder extends View {
	private Rect framingRect;
	private Rect realRect;
	Context context ;
	public ViewFinder(Context context) {
		super(context);
		this.context = context;
	}

	public ViewFinder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Sets the paint to green and draws each corner as a 5-pixel-thick, 30-pixel-long vertical bar
	 * and horizontal bar, both inside the frame's edges.
	 */
	public void drawCornerMarks(Canvas canvas, Rect framingRect, Paint paint) {
		paint.setColor(Color.GREEN);
		// 左上角
		Point p1 = new Point(framingRect.left, framingRect.top);
		canvas.drawRect(new Rect(p1.x, p1.y, p1.x + 5, p1.y + 30), paint);
		canvas.drawRect(new Rect(p1.x, p1.y, p1.x + 30, p1.y + 5), paint);

		// 右上角
		Point p2 = new Point(framingRect.right, framingRect.top);
		canvas.drawRect(new Rect(p2.x - 5, p2.y, p2.x, p2.y + 30), paint);
		canvas.drawRect(new Rect(p2.x - 30, p2.y, p2.x, p2.y + 5), paint);

		// 右下角
		Point p3 = new Point(framingRect.right, framingRect.bottom);
		canvas.drawRect(new Rect(p3.x - 5, p3.y - 30, p3.x, p3.y), paint);
		canvas.drawRect(new Rect(p3.x - 30, p3.y - 5, p3.x, p3.y), paint);

		// 左下角
		Point p4 = new Point(framingRect.left, framingRect.bottom);
		canvas.drawRect(new Rect(p4.x, p4.y - 30, p4.x + 5, p4.y), paint);
		canvas.drawRect(new Rect(p4.x, p4.y - 5, p4.x + 30, p4.y), paint);
	}

	/**
	 * Returns null before the first draw, and afterwards the frame from the latest draw.
	 */
	public Rect getRealRect() {
		return realRect;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Shifting before multiplying drops the remainder: screenWidth 1080 gives 270*3 = 810, and
		// 1082 also gives 810.
		int rectW = (DisplayUtil.screenWidth >> 2) * 3;
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Centres the square: a width of 1080 with rectW 810 gives left 135, and a height of 1920
		// gives top 555. An odd difference rounds down, and a canvas smaller than rectW gives a
		// negative offset.
		int left = (width - rectW) >> 1;
		int top = (height - rectW) >> 1;
		// A new Rect is created on every draw, so callers holding an older one keep its values.
		realRect = new Rect(left, top, left + rectW, top + rectW);
		// 半透明的View
		Paint paint = new Paint();
		// ARGB black with alpha 0x60 (96 of 255) dims the area outside the frame to about 38%
		// opacity.
		paint.setColor(0x60000000);
		// 半透明部分依据显示框的形状，分为上、下、左、右四个矩形
		// 上方显示框以上的矩形
		canvas.drawRect(0, 0, width, top, paint);
		// 下方显示框以下的矩形
		canvas.drawRect(0, top + rectW, width, height, paint);
		// 左侧显示框以左的矩形
		canvas.drawRect(0, top, left, top + rectW, paint);
		// 右侧显示框以右的矩形
		canvas.drawRect(left + rectW, top, width, top + rectW, paint);
		// 四个边角的标识
		paint.setColor(0xff890908);
		// 显示框
		framingRect = new Rect(left, top, (left + rectW), top + rectW);
		// 绘制扫描框四角
		drawCornerMarks(canvas, framingRect, paint);
	}
}
