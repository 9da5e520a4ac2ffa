/*
 * Shows the news list by adding a NewsFragment into the container supplied by BaseExitActivity. It
 * then stores itself in a static instance field so that other code can reach the running activity.
 */
package com.ralnevex.sbwh.news;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class NewsActivity extends BaseExitActivity{
	
	public static NewsActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewsFragment num = new NewsFragment();
		FragmentTransaction tran = this.getSupportFragmentManager().beginTransaction();
		tran.add(R.id.activity_base_fragment_layout, num);
		tran.commit();
		instance = this;
	}
}
