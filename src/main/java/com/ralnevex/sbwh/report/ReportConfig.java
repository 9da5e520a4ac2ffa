/*
 * Holds the report service endpoints, all built on ApiUrls.BASE_URL, and the guest member id. The
 * detail and list URLs end in "id=" or "?", so callers append the value or query directly.
 */
package com.ralnevex.sbwh.report;

import com.ralnevex.sbwh.common.ApiUrls;

/**
 * The report (broke the news) service's addresses, on the app's server, and the member id a guest
 * comments under.
 */
public class ReportConfig {

	/**
	 * Kept as a String so it can go into request parameters unchanged.
	 */
	public static final String GUEST_MEMBER_ID = "-1";

	/** Followed by the report's id. */
	public static final String BROKE_DETAIL_URL = ApiUrls.BASE_URL + "/e/broke/get?id=";
	/** Followed by its query (type, pn, ps). */
	public static final String BROKE_LIST_URL = ApiUrls.BASE_URL + "/e/broke/list?";
	/** Followed by its query (type, pn, ps, uid). */
	public static final String USER_BROKE_LIST_URL = ApiUrls.BASE_URL + "/e/broke/mine?";
	/** A new report (type, uid, title, content and its files), posted as multipart. */
	public static final String BROKE_ADD_URL = ApiUrls.BASE_URL + "/e/broke/add";
	public static final String COMMENT_LIST_URL = ApiUrls.BASE_URL + "/e/broke/comments";
	public static final String COMMENT_ADD_URL = ApiUrls.BASE_URL + "/e/broke/comment";
}
