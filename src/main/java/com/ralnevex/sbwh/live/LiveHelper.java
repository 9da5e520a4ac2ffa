/*
 * Static helpers with no state of their own. They cover reading the cached member, two server
 * calls sent through HttpRequester, screen metrics, starting activities, and the seven-day
 * programme pages with their titles.
 */
package com.ralnevex.sbwh.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.common.view.widget.BrPagerSlidingTabStrip;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers the live, bus and fee screens share.
 */
public class LiveHelper {

	/** The signed-in member, or null. */
	public static Member getMember() {
		return (Member) ObjectCache.getInstance().get("Member");
	}

	public static boolean isLogin() {
		return getMember() != null;
	}

	/** Asks whether the member keeps the item (its id, kind and description) among the favorites. */
	public static void queryFavorite(Member member, String oid, String type, String description,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The id is made text by concatenation, so a member without an id sends the text null.
		params.put("uid", "" + member.getId());
		params.put("oid", oid);
		params.put("type", type);
		params.put("description", description);
		HttpRequester.get(ApiUrls.FAVORITE_STATUS_URL, params, handler);
	}

	/** The size and density of the screen the activity is on. */
	public static DisplayMetrics getScreenMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills the passed object in place.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/** Opens the screen with the map's entries as string extras. */
	public static void startActivity(Context context, Class<?> screen, Map extras) {
		Intent intent = new Intent(context, screen);
		// Every key and value goes through String.valueOf, so a number becomes its decimal text
		// and a null value becomes the text null. The target screen must read them with
		// getStringExtra.
		for (Object key : extras.keySet()) {
			intent.putExtra(String.valueOf(key), String.valueOf(extras.get(key)));
		}
		context.startActivity(intent);
	}

	/** Opens the screen, and closes the one that opens it when asked. */
	public static void openActivity(Activity activity, Class<?> screen, boolean finish) {
		activity.startActivity(new Intent(activity, screen));
		if (finish) {
			activity.finish();
		}
	}

	/**
	 * The seven days of programmes, oldest first and today last: each day's "title" (month-day and
	 * weekday) and its "day" of the week (Calendar.SUNDAY = 1 ... SATURDAY = 7).
	 */
	public static List getPageList() {
		List pages = new ArrayList();
		Calendar day = Calendar.getInstance();
		// Starting six days back makes the seventh iteration land on today; on a Wednesday the
		// pages run from Thursday to Wednesday.
		day.add(Calendar.DAY_OF_MONTH, -6);
		// Indexed by DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1.
		String[] weekdays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		for (int i = 0; i < 7; i++) {
			Map page = new HashMap();
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			// MONTH is zero-based, hence the plus 1. For example, 5 March gives 03-05 followed by
			// its weekday, or by the today label on the last page.
			page.put("title", String.format(Locale.CHINA, "%02d-%02d %s", day.get(Calendar.MONTH) + 1,
					day.get(Calendar.DAY_OF_MONTH), i == 6 ? "今天" : weekdays[weekday - 1]));
			// Stored as an Integer. DayProgramsResponseHandler compares it with the answer's day,
			// so both sides must use Calendar's numbering.
			page.put("day", weekday);
			pages.add(page);
			// add rolls across month and year ends, so 31 January is followed by 1 February.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return pages;
	}

	public static List<String> getPageTitles(List pages) {
		List<String> titles = new ArrayList<String>();
		for (Object page : pages) {
			// Titles come out in page order, matching the positions ProgramPagerAdapter uses.
			titles.add(String.valueOf(((Map) page).get("title")));
		}
		return titles;
	}

	/** The day tabs mark the day shown in the app's red. */
	public static void setupTabStrip(BrPagerSlidingTabStrip tabStrip) {
		// Only the selected text color is set here.
		tabStrip.setSelectedTextColor(Color.parseColor("#D7322E"));
	}

	/**
	 * Tells the server what the member played: a title, the member, the item's id, the kind of
	 * item (12 live video, 13 broadcast on demand) and its address.
	 */
	public static void report(String title, String uid, String id, String type, String url,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("uid", uid);
		params.put("id", id);
		params.put("type", type);
		params.put("url", url);
		// Sent as a POST form with the values as given, with no check for null or empty ones.
		HttpRequester.post(ApiUrls.VISIT_REPORT_URL, params, handler);
	}
}
