/*
 * A GridView that scrolls normally by default. After setHaveScrollbar(false), it measures its
 * height under an AT_MOST bound instead of the parent's height spec and stores the height it gets
 * in its layout params.
 */
package com.ralnevex.sbwh.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 上传图片等gridview
 */
public class ReportUpLoadImgEtc extends GridView {

	private boolean scrollbarEnabled = true;

	public ReportUpLoadImgEtc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReportUpLoadImgEtc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportUpLoadImgEtc(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (!scrollbarEnabled) {
			// 不需要滚动条
			int expandSpec = MeasureSpec.makeMeasureSpec(16777215,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			android.view.ViewGroup.LayoutParams params = getLayoutParams();
			// This needs layout params to be present already, as they are once the view sits in a
			// parent layout.
			params.height = getMeasuredHeight();
		} else {
			// 需要滚动条
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 是否需要出现滚动条
	 */
	public void setHaveScrollbar(boolean haveScrollbar) {
		this.scrollbarEnabled = haveScrollbar;
	}

}
