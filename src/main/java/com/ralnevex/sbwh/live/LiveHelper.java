package com.ralnevex.sbwh.live;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;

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
		params.put("uid", "" + member.getId());
		params.put("oid", oid);
		params.put("type", type);
		params.put("description", description);
		HttpRequester.get(ApiUrls.FAVORITE_STATUS_URL, params, handler);
	}

	/** Opens the screen with the map's entries as string extras. */
	public static void startActivity(Context context, Class<?> screen, Map extras) {
		Intent intent = new Intent(context, screen);
		for (Object key : extras.keySet()) {
			intent.putExtra(String.valueOf(key), String.valueOf(extras.get(key)));
		}
		context.startActivity(intent);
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
		HttpRequester.post(ApiUrls.VISIT_REPORT_URL, params, handler);
	}
}
