/*
 * Holds every server address as a static string, built once when the class initialises. The static
 * block takes the current application, loads the properties asset and passes the base, bus and
 * weather hosts to apply, which joins each endpoint path onto them. Callers read the fields
 * directly, so they are set as soon as the class is touched. A missing or unreadable asset makes
 * initialisation throw, and the class cannot be used at all. The bus and weather hosts fall back
 * to the base host.
 */
package com.ralnevex.sbwh.common;

import android.app.ActivityThread;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's addresses. The hosts are the app's settings (assets/legacy_api.properties), read from
 * the running application's assets when this class is first used.
 */
public class ApiUrls {

	public static final String SETTINGS_FILE = "legacy_api.properties";

	public static final String SOURCE_TYPE_KEY = "sourceType";
	/**
	 * Thirty seconds in milliseconds: 30 * 1000 = 30000.
	 */
	public static final long REFRESH_DELAY = 30 * 1000;
	public static final int LINE_PROGRESS_MAX = 100;

	/**
	 * BASE_URL and baseUrl always hold the same host; apply sets both.
	 */
	public static String BASE_URL;
	public static String baseUrl;
	/**
	 * Host for bus pages, the same as BASE_URL unless bus_base_url is set.
	 */
	public static String BUS_BASE_URL;
	/**
	 * Weather endpoint, which defaults to base_url followed by /e/weather when weather_url is
	 * absent.
	 */
	public static String weatherUrl;

	/**
	 * Each address below is the base host plus a fixed path. The one exception is
	 * STATION_LINES_URL, which uses the bus host. Some pairs share one address, such as
	 * FAVORITE_ADD and FAVORITE_ADD_URL.
	 */
	public static String APK_DOWNLOAD;
	public static String APP_VERSION;
	public static String BROADCAST_PROGRAMS;
	public static String CHANGE_PASSWORD;
	public static String COMMENTS;
	public static String COMMENT_COUNT;
	public static String COMPANY_SEARCH_URL;
	public static String DIALOG_DATA_URL;
	public static String DIGITALTV_DETAIL;
	public static String DIGITALTV_SERVICES;
	public static String EXCHANGE_PRIZES;
	public static String EXCHANGE_PRIZE_URL;
	public static String FAVORITE_ADD;
	public static String FAVORITE_ADD_URL;
	public static String FAVORITE_DELETE;
	public static String FAVORITE_REMOVE_URL;
	public static String FAVORITE_STATUS_URL;
	public static String FEE_QUERY_URL;
	public static String IDEA_LIST;
	public static String LINE_FAVORITE_URL;
	public static String LOGIN;
	public static String LIVE_COMMENT_URL;
	public static String GOV_DETAIL;
	public static String LOTTERY_GAMES;
	public static String LOTTERY_HISTORY;
	public static String LOTTERY_POINTS;
	public static String LOTTERY_RULES;
	public static String MEMBER_APPLY_URL;
	public static String MEMBER_INFO_URL;
	public static String MESSAGE_LIST;
	public static String NEWS_LIST;
	public static String NEWS_SEARCH;
	public static String PRIZE_DETAILS_URL;
	public static String PROGRAM_LIST;
	public static String PROGRAM_LIST_URL;
	public static String READ_LOG_LIST;
	public static String REGISTER;
	public static String REGIST_TERMS;
	public static String RESET_PASSWORD;
	public static String SEND_CODE;
	public static String SEND_SMS_CODE;
	public static String SOCIAL_SECURITY_LIST_URL;
	public static String STATION_LINES_URL;
	public static String TASK_LIST_URL;
	public static String TRADE_UNIONS_CATEGORIES_URL;
	public static String TRADE_UNIONS_EXCHANGE_URL;
	public static String TRADE_UNIONS_LIST_URL;
	public static String VIDEO_COLUMNS_URL;
	public static String UPDATE_NICKNAME;
	public static String UPLOAD_PHOTO_URL;
	public static String VERIFY_CODE;
	public static String VISIT_REPORT_URL;
	public static String favoritesUrl;

	static {
		// Runs on first use of the class. currentApplication supplies the app's own Context, so
		// the assets are read without any caller passing one.
		load(ActivityThread.currentApplication());
	}

	private static void load(Context context) {
		Properties settings = new Properties();
		try {
			InputStream in = context.getAssets().open(SETTINGS_FILE);
			try {
				// The stream is closed in finally, so it is released even if parsing fails.
				settings.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Wrapped unchecked because a static initialiser cannot throw checked exceptions. The
			// first caller sees it as an ExceptionInInitializerError.
			throw new IllegalStateException("missing settings " + SETTINGS_FILE, e);
		}
		// base_url has no default, and the bus and weather defaults are built from it.
		String base = settings.getProperty("base_url");
		// With only base_url set to B, the bus host is B and the weather address is B/e/weather.
		apply(base, settings.getProperty("bus_base_url", base), settings.getProperty("weather_url", base + "/e/weather"));
	}

	/**
	 * Sets every address field in one pass; the static block runs it before any field can be read.
	 */
	private static void apply(String base, String bus, String weather) {
		BASE_URL = base;
		baseUrl = base;
		BUS_BASE_URL = bus;
		weatherUrl = weather;

		APK_DOWNLOAD = base + "/e/app/download";
		APP_VERSION = base + "/e/app/version";
		BROADCAST_PROGRAMS = base + "/e/live/broadcastPrograms";
		CHANGE_PASSWORD = base + "/e/member/changePassword";
		COMMENTS = base + "/e/comment/list";
		COMMENT_COUNT = base + "/e/comment/count";
		COMPANY_SEARCH_URL = base + "/e/union/companySearch";
		DIALOG_DATA_URL = base + "/e/union/dialog";
		DIGITALTV_DETAIL = base + "/e/digitaltv/detail";
		DIGITALTV_SERVICES = base + "/e/digitaltv/services";
		EXCHANGE_PRIZES = base + "/e/member/prizes";
		EXCHANGE_PRIZE_URL = base + "/e/union/exchangePrize";
		FAVORITE_ADD = base + "/e/favorite/add";
		FAVORITE_ADD_URL = base + "/e/favorite/add";
		FAVORITE_DELETE = base + "/e/favorite/delete";
		FAVORITE_REMOVE_URL = base + "/e/favorite/delete";
		FAVORITE_STATUS_URL = base + "/e/favorite/status";
		FEE_QUERY_URL = base + "/e/fee/query";
		IDEA_LIST = base + "/e/member/ideas";
		LINE_FAVORITE_URL = base + "/e/favorite/toggle";
		LOGIN = base + "/e/member/login";
		LIVE_COMMENT_URL = base + "/e/comment/list";
		GOV_DETAIL = base + "/e/gov/detail";
		LOTTERY_GAMES = base + "/e/lottery/games";
		LOTTERY_HISTORY = base + "/e/lottery/history";
		LOTTERY_POINTS = base + "/e/lottery/points";
		LOTTERY_RULES = base + "/e/lottery/rules";
		MEMBER_APPLY_URL = base + "/e/union/memberApply";
		MEMBER_INFO_URL = base + "/e/union/memberInfo";
		MESSAGE_LIST = base + "/e/member/messages";
		NEWS_LIST = base + "/e/news/list";
		NEWS_SEARCH = base + "/e/news/search";
		PRIZE_DETAILS_URL = base + "/e/union/prizeRecords";
		PROGRAM_LIST = base + "/e/live/programs";
		PROGRAM_LIST_URL = base + "/e/live/programs";
		READ_LOG_LIST = base + "/e/member/readLog";
		REGISTER = base + "/e/member/register";
		REGIST_TERMS = base + "/e/member/terms";
		RESET_PASSWORD = base + "/e/member/resetPassword";
		SEND_CODE = base + "/e/member/sendCode";
		SEND_SMS_CODE = base + "/e/member/sendSmsCode";
		SOCIAL_SECURITY_LIST_URL = base + "/e/socialsecurity/list";
		// The only endpoint built on the bus host rather than the base host.
		STATION_LINES_URL = bus + "/bus/stationLines.jsp";
		TASK_LIST_URL = base + "/e/member/tasks";
		TRADE_UNIONS_CATEGORIES_URL = base + "/e/union/categories";
		TRADE_UNIONS_EXCHANGE_URL = base + "/e/union/exchangeList";
		TRADE_UNIONS_LIST_URL = base + "/e/union/list";
		VIDEO_COLUMNS_URL = base + "/e/live/columns";
		UPDATE_NICKNAME = base + "/e/member/nickname";
		UPLOAD_PHOTO_URL = base + "/e/member/uploadPhoto";
		VERIFY_CODE = base + "/e/member/verifyCode";
		VISIT_REPORT_URL = base + "/e/member/visit";
		favoritesUrl = base + "/e/favorite/list";
	}
}
