/*
 * Reuses TradeUnionsListFragment with list type 10, set in the constructor so it is in place
 * before the first load.
 */
package com.ralnevex.sbwh.tradeunions;

/**
 * The union's services tab: the union's list of type 10 (free services), each opening as a web page.
 */
public class TradeUnionsServicesFragment extends TradeUnionsListFragment {

	public TradeUnionsServicesFragment() {
		setListType(10);
	}
}
