package com.ralnevex.sbwh.live;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;

/**
 * Helpers the live, bus and fee screens share.
 */
public class LiveHelper {

	/** The signed-in member, or null. */
	public static Member getMember() {
		return (Member) ObjectCache.getInstance().get("Member");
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
