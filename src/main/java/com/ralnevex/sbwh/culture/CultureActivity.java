/*
 * On each creation, creates a CultureFragment and passes it, with the
 * activity_base_fragment_layout id, to the object returned by f().a(), then calls a() on that
 * object.
 */
package com.ralnevex.sbwh.culture;

import android.os.Bundle;
import android.support.v4.app.ap;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class CultureActivity extends BaseExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CultureFragment libraryFragment = new CultureFragment();

		ap fragmentTransaction = this.f()
				.a();
		fragmentTransaction.a(R.id.activity_base_fragment_layout,
				libraryFragment);
		fragmentTransaction.a();
	}
}
