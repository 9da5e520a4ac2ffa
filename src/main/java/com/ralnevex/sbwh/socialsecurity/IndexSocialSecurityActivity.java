/*
 * Hosts the social security fragment in the base layout's fragment container.
 */
package com.ralnevex.sbwh.socialsecurity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class IndexSocialSecurityActivity extends BaseExitActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When rebuilding, the fragment manager restores the fragment already added, so adding a
		// new one would make a duplicate.
		if (savedInstanceState != null) return;
		
		SocialSecurityFragment socialSecurityFragment = new SocialSecurityFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.activity_base_fragment_layout, socialSecurityFragment);
		fragmentTransaction.commit();
	}
}
