/*
 * Activity that only runs Base's onCreate and sets no layout; the search screen's header opens it.
 */
package com.ralnevex.sbwh.personalcenter.search;

import android.os.Bundle;

import com.ralnevex.sbwh.base.Base;

/*
 * 搜索
 */
public class PersonalCenterSearch extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	

	
}
