/*
 * A single instance that, once init has given it a context, reads the saved file Member and puts
 * the member back in ObjectCache under the key Member.
 */
package com.ralnevex.common.user.login;

import android.content.Context;

import com.ralnevex.common.application.AppContextUtil;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.domain.Member;

import java.io.Serializable;

/**
 * The signed-in member, kept in a private file so that it is signed in again when the app starts.
 */
public class LoginInfoAdapter {

	private static final String FILE_NAME = "Member";
	private static LoginInfoAdapter instance;
	private Context context;

	public static synchronized LoginInfoAdapter getInstance() {
		if (instance == null) {
			instance = new LoginInfoAdapter();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context when there is one, so the singleton holds no activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Puts the saved member, if any, back in ObjectCache. */
	public void load() {
		Serializable saved = AppContextUtil.getInstance().readSerializable(context, FILE_NAME);
		// Anything that is not a Member, including nothing read, leaves ObjectCache untouched.
		if (saved instanceof Member) {
			ObjectCache.getInstance().put("Member", saved);
		}
	}
}
