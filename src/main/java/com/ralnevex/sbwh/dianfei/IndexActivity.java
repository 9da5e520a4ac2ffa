/*
 * Adds an IndexFragment to activity_base_fragment_layout when the activity is first created.
 */
package com.ralnevex.sbwh.dianfei;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class IndexActivity extends BaseExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the fragment manager restores the earlier fragment, so adding another one
		// would stack a duplicate.
		if (savedInstanceState != null) return;
		IndexFragment indexFragment=new IndexFragment();
		FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.activity_base_fragment_layout, indexFragment);
		fragmentTransaction.commit();
	}
		
}
