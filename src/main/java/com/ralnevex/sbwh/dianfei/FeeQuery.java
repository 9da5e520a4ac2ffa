/*
 * Shared by the three fee screens. typeOf derives the fee type from a history file name. start
 * checks and trims the typed number, then opens the detail screen for a result, passing the
 * number, type and file name as extras.
 */
package com.ralnevex.sbwh.dianfei;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Starts the query of one account on the detail screen, for the history file of its fee type.
 */
class FeeQuery {

	/** The fee type of a history file: its name less ".txt" (dian, shui, mei); also each entry's key. */
	static String typeOf(String fileName) {
		// "shui.txt" gives "shui". A name with no dot makes lastIndexOf return -1, and substring
		// then throws.
		return fileName.substring(0, fileName.lastIndexOf('.'));
	}

	static void start(Activity activity, String number, String fileName) {
		// A number made only of spaces counts as empty; otherwise the trimmed form is what gets
		// passed on.
		if (number == null || number.trim().length() == 0) {
			Toast.makeText(activity, "请输入缴费号码", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("hh", number.trim());
		intent.putExtra("type", typeOf(fileName));
		intent.putExtra("FileName", fileName);
		activity.startActivityForResult(intent, 0);
	}
}
