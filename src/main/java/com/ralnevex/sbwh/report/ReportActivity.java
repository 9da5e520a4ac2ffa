/*
 * Hosts the report screen. On first creation it adds a ReportMainFragment to the base fragment
 * container. It also keeps a shared map of the current menu ID and user type, which fragments
 * write and read through the MenuStateHolder interface.
 */
package com.ralnevex.sbwh.report;

import android.os.Bundle;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends BaseExitActivity implements MenuStateHolder {

	/**
	 * Keys are "currentMenu" and "currentUserState", and the values are boxed ints.
	 * ReportBrokeListFragment casts "currentUserState" back with (Integer), so the values stored
	 * here must stay ints.
	 */
	private Map stateMap = new HashMap();
	
	@Override
	public void setCurrentState(int menuID, int userType) {
		stateMap.put("currentMenu", menuID);
		stateMap.put("currentUserState", userType);
	}

	@Override
	public Map getStateMap() {
		return stateMap;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds a new ReportMainFragment into the base fragment layout on first creation only.
        if (savedInstanceState != null) return;
        ReportMainFragment fragment = new ReportMainFragment();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_base_fragment_layout,
                fragment);
        transaction.commit();
    };
}
