/*
 * Builds a screen with a header and a view pager whose adapter gets a single tab with an empty
 * title, and hands the activity itself to its handler and listeners. Once everything is wired, it
 * posts one message to its own handler carrying the index of the last tab, so the handler runs it
 * after onCreate returns.
 */
package com.ralnevex.sbwh.personalcenter.meitu;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.home.splash.TitledPagerAdapter;
import com.ralnevex.sbwh.widget.PublicHead;

public class MeiTuActivity extends Base{
	
	MeiTuMessageHandler messageHandler;
	
	private PublicHead header;
	private TitledPagerAdapter pagerAdapter;
	
	ViewPager viewPager;
	String[] tabTitles = null;
	/**
	 * Static, so every instance shares it, and each onCreate overwrites it with the newest
	 * activity.
	 */
	private static Context activityContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.meituactivity);
		messageHandler = new MeiTuMessageHandler(this);
		tabTitles = new String[]{""};
		pagerAdapter = new TitledPagerAdapter(getSupportFragmentManager(), tabTitles);
		
		header = (PublicHead) findViewById(R.id.meituactivity_header_ph);
		header.setTitle(getString(R.string.meituactivity_title));
		header.setButtonsVisible(false, false, true, false);
		header.setBackButtonClickListener(new MeiTuBackListener(this));
		viewPager = (ViewPager) findViewById(R.id.meituactivity_spalshPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MeiTuPageChangeListener(this));
		
		// The array was set one line earlier to a single element, so this branch always runs here
		// and arg1 is 1 - 1 = 0.
		if(tabTitles!=null&&tabTitles.length==1)
        {
          Message msg=messageHandler.obtainMessage();
          msg.arg1=tabTitles.length-1;
          messageHandler.sendMessage(msg);
        }
		
	}
	
}
