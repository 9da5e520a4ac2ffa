/*
 * Shows the association activities list for one category, taken from the "category" intent extra.
 * The header shows the category in brackets and has a back button listener. A
 * TradeUnionsListFragment set to list type 9 and that category fills the container.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.widget.PublicHead;

/**
 * 协会活动
 */
public class TradeUnionsActivitiesActivity extends FragmentActivity {

	// Fields
	private String category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_unions_activities);
		
		Intent activitiesIntent = this.getIntent();
		category = activitiesIntent.getStringExtra("category");
		
		PublicHead head = (PublicHead) findViewById(R.id.trade_unions_activies_head);
		
		// With no extra, category is null and the title reads "【null】".
		head.setTitle("【" + category + "】");
		head.setButtonsVisible(false, false, true, false);	
		
		head.setBackButtonClickListener(new ActivitiesBackClickListener(TradeUnionsActivitiesActivity.this));

		// On a rebuild the restored fragment is taken from the container instead of making a new
		// one.
		TradeUnionsListFragment listFragment = savedInstanceState == null ? new TradeUnionsListFragment()
				: (TradeUnionsListFragment) getSupportFragmentManager().findFragmentById(R.id.trade_unions_activies_fragment_layout);
        // 跳转到协会活动列表
        listFragment.setListType(9);
        
        // Both setters run on both paths, so the fragment always gets the category from the
        // current intent.
        listFragment.setCategory(category);
        
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.trade_unions_activies_fragment_layout, listFragment);
            fragmentTransaction.commit();
        }
	}

}
