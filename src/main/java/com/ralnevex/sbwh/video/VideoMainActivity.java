package com.ralnevex.sbwh.video;

import android.os.Bundle;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class VideoMainActivity extends BaseExitActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoListFragment mainfragemnt = new VideoListFragment();
		// Places the list fragment into the base layout's container on every create.
		android.support.v4.app.ap transaction = f().a();


		transaction.a(R.id.activity_base_fragment_layout, mainfragemnt);
		transaction.a();
	}

}
