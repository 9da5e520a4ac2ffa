/*
 * Turns a comment list answer into row maps keyed "nickname", "time" and "content". The answer is
 * a JSON object whose "data" array holds comment objects. These keys are the ones the list
 * adapters bind to text views.
 */
package com.ralnevex.sbwh.news.comment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment rows of a comment list answer: nickname, time and text.
 */
class CommentRows {

	/** Adds the answer's comments to the rows; the number added. */
	static int addTo(List rows, String content) throws JSONException {
		// getJSONArray throws when "data" is missing or is not an array, so the caller gets a
		// JSONException and no rows are added.
		JSONArray comments = new JSONObject(content).getJSONArray("data");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject comment = comments.getJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			// optString gives an empty string for a missing field, so a partial comment still
			// yields a full row.
			row.put("nickname", comment.optString("nickname"));
			row.put("time", comment.optString("time"));
			row.put("content", comment.optString("content"));
			rows.add(row);
		}
		// An empty array adds nothing and returns 0.
		return comments.length();
	}
}
