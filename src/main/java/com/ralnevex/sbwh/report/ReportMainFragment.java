/*
 * Hosts two list fragments for the same menu, user type 0 and user type 1, behind two tab views,
 * and swaps them inside report_main_content. Each switch first tells the host activity the new
 * menu and user type, then hides the old list and shows or adds the new one, and finally marks the
 * tapped tab selected. Lists stay added once shown, so switching back keeps their state.
 */
package com.ralnevex.sbwh.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.widget.PublicHead;

/**
 * The report screen: everyone's reports and the member's own, one tab each; the tab on screen
 * publishes its menu and user type to the host, which decides the add button.
 */
public class ReportMainFragment extends Fragment implements View.OnClickListener {

	/** The menu (report type) the lists show. */
	private static final int MENU_ID = 1;

	private ReportBrokeListFragment[] lists;
	private TextView[] tabs;
	/**
	 * -1 until the first show, so the first call hides nothing.
	 */
	private int current = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.report_main, container, false);
		PublicHead head = (PublicHead) root.findViewById(R.id.report_main_head_ph);
		head.setTitle(getString(R.string.report_main_title));
		head.setButtonsVisible(true, true, false, false);
		tabs = new TextView[] { (TextView) root.findViewById(R.id.report_main_all_tab),
				(TextView) root.findViewById(R.id.report_main_mine_tab) };
		lists = new ReportBrokeListFragment[] { new ReportBrokeListFragment(MENU_ID, 0), new ReportBrokeListFragment(MENU_ID, 1) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		show(0);
		return root;
	}

	@Override
	public void onClick(View view) {
		// Any click other than one on the second tab counts as tab 0.
		int tab = view == tabs[1] ? 1 : 0;
		if (tab != current) {
			show(tab);
			FragmentManager manager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
			// Runs the transaction just committed at once, so the visibility hints below reach
			// lists that are already added.
			manager.executePendingTransactions();
			// 1 - tab is the other list: choosing tab 1 turns the hint off on list 0.
			lists[1 - tab].setUserVisibleHint(false);
			lists[tab].setUserVisibleHint(true);
		}
	}

	private void show(int tab) {
		((MenuStateHolder) getActivity()).setCurrentState(MENU_ID, tab);
		FragmentTransaction transaction = ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(lists[current]);
		}
		// A list is added only the first time; later switches just show it.
		if (lists[tab].isAdded()) {
			transaction.show(lists[tab]);
		} else {
			transaction.add(R.id.report_main_content, lists[tab]);
		}
		transaction.commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == tab);
		}
		// Updated last, so the hide above uses the previous tab.
		current = tab;
	}
}
