/*
 * Opens the lottery module by adding a MainFragment to the base fragment container.
 */
package com.ralnevex.sbwh.lottery;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

/**
 * @description 彩票模块入口
 */
public class MainActivity extends BaseExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the existing fragment, so adding one here
		// again would stack a duplicate.
		if (savedInstanceState != null) {
			return;
		}
		MainFragment fragment = new MainFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.activity_base_fragment_layout, fragment);
		transaction.commit();
	}

}
