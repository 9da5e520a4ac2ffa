/*
 * Adapter over the task maps that TaskListCallback builds. Each row reuses the recycled view when
 * one is given, else inflates a new one, and fills three text views from the row's map.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevex.sbwh.R;

import java.util.List;
import java.util.Map;

/**
 * One row a task: what to do, its points and whether it is done.
 */
class TaskListAdapter extends BaseAdapter {
	/**
	 * Held by reference rather than copied, so the rows follow the caller's list as it is cleared
	 * and refilled.
	 */
	private final List<?> tasks;
	private final Context context;

	TaskListAdapter(List<?> tasks, Context context) {
		this.tasks = tasks;
		this.context = context;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personalcenter_list_item, parent, false);
		}
		// Values are the strings put by TaskListCallback. A gold of "10" shows as "+10" followed
		// by the points label, and state is written into the time text view.
		Map<?, ?> task = (Map<?, ?>) tasks.get(position);
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_title_tv)).setText(String.valueOf(task.get("title")));
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_state_tv)).setText("+" + task.get("gold") + "积分");
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_time_tv)).setText(String.valueOf(task.get("state")));
		return convertView;
	}
}
