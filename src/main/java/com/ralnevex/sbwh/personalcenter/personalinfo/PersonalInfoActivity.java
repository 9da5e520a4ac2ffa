/*
 * An activity that only runs the base onCreate and sets no layout.
 */
package com.ralnevex.sbwh.personalcenter.personalinfo;

import android.os.Bundle;

import com.ralnevex.sbwh.base.Base;

public class PersonalInfoActivity extends Base{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
