/*
 * Hosts a ReportBrokeAddFragment in the base fragment container and passes the launching intent's
 * extras to it as the fragment's arguments. On recreation it adds nothing, because the fragment
 * manager restores the fragment that was added before.
 */
package com.ralnevex.sbwh.report;

import android.os.Bundle;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseActivity;

public class ReportBrokeAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		ReportBrokeAddFragment fragment = new ReportBrokeAddFragment();
		fragment.setArguments(getIntent().getExtras());
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_base_fragment_layout,
                fragment);
        transaction.commit();
	}
	
}
