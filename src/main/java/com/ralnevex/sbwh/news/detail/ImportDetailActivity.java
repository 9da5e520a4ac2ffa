/*
 * Hosts the news detail screen: it inflates the shared base layout, then adds a new
 * ImportDetailFragment to base_fragment_layout, and that fragment reads its inputs from this
 * activity's intent.
 */
package com.ralnevex.sbwh.news.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;

/**
 * 资讯详情活动
 */
public class ImportDetailActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);

		// 将新闻详情加载到fragment中
		ImportDetailFragment fragment = new ImportDetailFragment();
		FragmentTransaction fragmentManager = getSupportFragmentManager()
				.beginTransaction();
		fragmentManager.add(R.id.base_fragment_layout, fragment);
		fragmentManager.commit();
	}
}
