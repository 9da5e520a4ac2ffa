package com.ralnevex.sbwh.video;

import android.os.Bundle;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class VideoMainActivity extends BaseExitActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		VideoListFragment mainfragemnt = new VideoListFragment();
		// Places the list fragment into the base layout's container on the first create.
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


		transaction.add(R.id.activity_base_fragment_layout, mainfragemnt);
		transaction.commit();
	}

}
