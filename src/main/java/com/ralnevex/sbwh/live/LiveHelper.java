package com.ralnevex.sbwh.live;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.domain.Member;

/**
 * Helpers the live, bus and fee screens share.
 */
public class LiveHelper {

	/** The signed-in member, or null. */
	public static Member getMember() {
		return (Member) ObjectCache.getInstance().get("Member");
	}
}
