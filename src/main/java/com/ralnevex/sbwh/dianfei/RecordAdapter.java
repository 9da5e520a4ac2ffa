/*
 * A SimpleAdapter that also carries the history file name and the parsed JSON records behind its
 * rows, so code holding the adapter can reach both. It adds no list behaviour of its own.
 */
package com.ralnevex.sbwh.dianfei;

import android.content.Context;
import android.widget.SimpleAdapter;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * The rows of a fee screen's query history, with the history file they come from.
 */
class RecordAdapter extends SimpleAdapter {
	final String fileName;
	final JSONArray records;

	RecordAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			String fileName, JSONArray records) {
		super(context, data, resource, from, to);
		this.fileName = fileName;
		this.records = records;
	}
}
