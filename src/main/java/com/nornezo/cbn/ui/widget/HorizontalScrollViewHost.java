/*
 * Horizontal scroll view that asks its parent not to intercept the touch stream while a drag is
 * mostly sideways and it can still scroll that way. Once it reaches an edge, it hands interception
 * back to the parent. It only inspects events; every event still goes through the normal dispatch.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

//水平滑动时阻止父容器拦截事件的自定义view

public class HorizontalScrollViewHost extends HorizontalScrollView {
		public HorizontalScrollViewHost(Context context) {
		super(context);
	}

	public HorizontalScrollViewHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalScrollViewHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


		private int startX;
		private int startY;

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The down position is the reference point for every later move in the
					// gesture.
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getX();
					int y = (int) event.getY();

					// Only mostly horizontal moves decide; vertical ones leave the earlier request
					// as it was.
					if (Math.abs(x - startX) > Math.abs(y - startY)) {
						// A finger moving left gives a positive offset, which checks scrolling
						// toward the right; for example, start 200 and now 150 gives 50.
						int offset = startX - x;
						if (canScrollHorizontally(offset)) {
							getParent().requestDisallowInterceptTouchEvent(true);
						} else {
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
					break;
			}
			return super.dispatchTouchEvent(event);
		}
	}
