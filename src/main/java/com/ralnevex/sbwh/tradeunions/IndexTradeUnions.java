/*
 * Hosts the trade union fragment in the base layout's fragment container.
 */
package com.ralnevex.sbwh.tradeunions;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class IndexTradeUnions extends BaseExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When rebuilding, the fragment is restored by the manager, so nothing is added again.
		if (savedInstanceState != null) { return; }
		TradeUnionsFragment tradeUnionsFragment = new TradeUnionsFragment();
		// This begins a transaction; the commit below ends it.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.activity_base_fragment_layout, tradeUnionsFragment);
		fragmentTransaction.commit();
	}

}
