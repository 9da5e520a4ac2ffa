/*
 * Hosts a PointMapFragment: on creation the activity sets the shared base layout and adds the
 * fragment into its base_fragment_layout container in one committed transaction.
 */
package com.ralnevex.sbwh.lottery.point;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;

public class BMapActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		PointMapFragment fragment = new PointMapFragment();
		FragmentTransaction tran = this.getSupportFragmentManager().beginTransaction();
		tran.add(R.id.base_fragment_layout, fragment);
		tran.commit();
	}
}
