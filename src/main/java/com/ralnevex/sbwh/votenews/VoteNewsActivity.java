/*
 * Creates a VoteNewsFragment on every create and passes it, with the base layout's container id,
 * to a transaction obtained through f(); no saved-state check is made.
 */
package com.ralnevex.sbwh.votenews;

import android.os.Bundle;
import android.support.v4.app.ap;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class VoteNewsActivity extends BaseExitActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VoteNewsFragment mainFragment = new VoteNewsFragment();
		ap transaction = f().a();
		
		transaction.a(R.id.activity_base_fragment_layout, mainFragment);
		transaction.a();
	}

}
