/*
 * Hosts QxcFragment in the base fragment container and adds it only on first creation; after
 * recreation the fragment manager restores it, so adding it again would duplicate it.
 */
package com.ralnevex.sbwh.lottery.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseActivity;

/**
 * @description 七星彩详情界面
 */
public class QxcActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			QxcFragment fragment = new QxcFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.activity_base_fragment_layout, fragment);
			transaction.commit();
		}
	}

}
