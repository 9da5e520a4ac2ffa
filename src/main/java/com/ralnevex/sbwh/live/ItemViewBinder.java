/*
 * Walks a row's view tree depth-first. Any TextView whose tag is a String key present in the item
 * gets that value as text, with null shown as empty. Keys absent from the item leave the view's
 * text untouched.
 */
package com.ralnevex.sbwh.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * Puts an item's values on its row: a text view tagged with a key shows that key's value, and the
 * row is selected while the item is "playing".
 */
public class ItemViewBinder {

	public void bind(View row, Map item) {
		bindChildren(row, item);
		// String.valueOf lets both a Boolean true and the string true select the row; any other
		// value, or none, deselects it.
		row.setSelected("true".equals(String.valueOf(item.get("playing"))));
	}

	private void bindChildren(View view, Map item) {
		Object tag = view.getTag();
		if (tag instanceof String && view instanceof TextView && item.containsKey(tag)) {
			Object value = item.get(tag);
			((TextView) view).setText(value == null ? "" : String.valueOf(value));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindChildren(group.getChildAt(i), item);
			}
		}
	}
}
