/*
 * Supplies the qxc type and the lottery_qxc name resource; GameFragment builds the page from these
 * two values.
 */
package com.ralnevex.sbwh.lottery.home;

import com.ralnevex.sbwh.R;

/**
 * 七星彩: the seven-star lottery's page.
 */
public class QxcFragment extends GameFragment {

	@Override
	protected String getGameType() {
		return "qxc";
	}

	@Override
	protected int getGameName() {
		return R.string.lottery_qxc;
	}
}
