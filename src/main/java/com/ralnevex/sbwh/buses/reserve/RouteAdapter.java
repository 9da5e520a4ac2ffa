/*
 * Backs the transfer-plan list. Each plan is a map holding "famc" and "hcjj" texts and a
 * "stepList" of step maps, and each step holds a drawable id under "icon" and its text under
 * "step". Tapping a row toggles its position in the opened set, and getView builds step rows only
 * for opened positions. The route data, the two ends, the source type and the version are kept for
 * callers; getView does not read them.
 */
package com.ralnevex.sbwh.buses.reserve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevex.sbwh.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row a transfer plan: its name and summary, and its steps when opened.
 */
class RouteAdapter extends BaseAdapter {
	private final Context context;
	private final List<?> plans;
	final String sourceType;
	final String version;
	/**
	 * Positions whose steps are shown. It is keyed by position, not by row view, so an opened plan
	 * stays open when its view is recycled while scrolling.
	 */
	private final Set<Integer> opened = new HashSet<Integer>();
	String routeData;
	String begin;
	String end;

	RouteAdapter(Context context, List<?> plans, String sourceType, String version) {
		this.context = context;
		this.plans = plans;
		this.sourceType = sourceType;
		this.version = version;
	}

	/** The answer the plans come from, and the two ends asked for. */
	void setRouteData(String routeData, String begin, String end) {
		this.routeData = routeData;
		this.begin = begin;
		this.end = end;
	}

	/**
	 * remove returns false when the position was closed, so one call opens a closed row and closes
	 * an open one; toggling position 2 twice leaves it closed.
	 */
	void toggle(int position) {
		if (!opened.remove(position)) {
			opened.add(position);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, matching the keys used in the opened set.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bus_reserve_detail_item, parent, false);
		}
		Map<?, ?> plan = (Map<?, ?>) plans.get(position);
		((TextView) convertView.findViewById(R.id.bus_reserve_detail_item_famc_tv)).setText(String.valueOf(plan.get("famc")));
		((TextView) convertView.findViewById(R.id.bus_reserve_detail_item_hcjj_tv)).setText(String.valueOf(plan.get("hcjj")));
		LinearLayout steps = (LinearLayout) convertView.findViewById(R.id.bus_reserve_detail_item_steps_ll);
		// Clears step rows left over from the plan this view showed before it was recycled.
		steps.removeAllViews();
		if (opened.contains(position)) {
			for (Object item : (List<?>) plan.get("stepList")) {
				Map<?, ?> step = (Map<?, ?>) item;
				View row = LayoutInflater.from(context).inflate(R.layout.bus_reserve_detail_step, steps, false);
				((ImageView) row.findViewById(R.id.bus_reserve_detail_step_icon_iv)).setImageResource((Integer) step.get("icon"));
				((TextView) row.findViewById(R.id.bus_reserve_detail_step_tv)).setText(String.valueOf(step.get("step")));
				steps.addView(row);
			}
		}
		// Visibility is set on every call so that a recycled row from an opened plan does not stay
		// expanded for a closed one.
		steps.setVisibility(opened.contains(position) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
