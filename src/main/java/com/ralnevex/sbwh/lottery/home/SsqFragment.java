/*
 * Supplies the ssq type and the lottery_ssq name resource; GameFragment builds the page from these
 * two values.
 */
package com.ralnevex.sbwh.lottery.home;

import com.ralnevex.sbwh.R;

/**
 * 双色球: the double-colour-ball lottery's page.
 */
public class SsqFragment extends GameFragment {

	@Override
	protected String getGameType() {
		return "ssq";
	}

	@Override
	protected int getGameName() {
		return R.string.lottery_ssq;
	}
}
