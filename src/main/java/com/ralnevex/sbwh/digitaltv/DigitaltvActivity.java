/*
 * Hosts the digital TV main screen by placing a DigitaltvMainFragment into the base layout's
 * fragment container, and keeps a static reference to the most recently created instance.
 */
package com.ralnevex.sbwh.digitaltv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class DigitaltvActivity extends BaseExitActivity {
    /**
     * Public static handle, set at the end of every onCreate, through which other code can reach
     * this activity.
     */
    public static DigitaltvActivity instance;
   	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            DigitaltvMainFragment mainFragment = new DigitaltvMainFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.activity_base_fragment_layout, mainFragment);
            // Added only on first create; a recreated activity keeps its restored fragment.
            ft.commit();
        }

        instance = this;
	}
}
