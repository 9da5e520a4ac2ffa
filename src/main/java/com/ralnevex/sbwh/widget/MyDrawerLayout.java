/*
 * A DrawerLayout that keeps the back key's key-up from reaching DrawerLayout's own handling, such
 * as closing an open drawer; all other keys pass through unchanged.
 */
package com.ralnevex.sbwh.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class MyDrawerLayout extends DrawerLayout{
	private Context context;

	public MyDrawerLayout(Context context) {
		super(context);
		this.context = context;
	}

	public MyDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {		 
		 // Returning false reports the event as unhandled, so other handlers can still receive it.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键 
            return false;
		 }
		 return super.onKeyUp(keyCode, event);
   }
}
