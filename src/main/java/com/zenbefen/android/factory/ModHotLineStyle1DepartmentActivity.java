/*
 * Shows a fragment-only screen. It sets the layout and the action bar title, then places a
 * ModHotLineStyle1DepartmentFragment, built from the bundle inherited from BaseSimpleActivity,
 * into the fragment_layout container.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modhotlinestyle1.R;

public class ModHotLineStyle1DepartmentActivity extends BaseSimpleActivity {

	private ModHotLineStyle1DepartmentFragment modHotLineStyle1DepartmentFragment;
	private FragmentManager mFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotline_department_activity, false);
		actionBar.setTitle("二级部门");
		modHotLineStyle1DepartmentFragment = new ModHotLineStyle1DepartmentFragment(bundle);
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_layout, modHotLineStyle1DepartmentFragment);
		// commit() is asynchronous, so the fragment is attached after onCreate returns rather than
		// at this line.
		transaction.commit();
	}

}
