/*
 * Stores community notice state and the logged-in user's post draft in a FinalDb database. Notice
 * rows stay unique per noticetype because each save deletes the old row first. Drafts stay one per
 * user because saveDraft clears the current user's drafts before saving. Draft lookup and save do
 * nothing for a logged-out user, and every user match uses Variable.SETTING_USER_ID.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CommunityMSGBean;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class CommunityDBUtil {

	public static void saveState(FinalDb fdb, CommunityMSGBean data) {
		// 先删除原来的数据，保证数据唯一性
		String[] where = { "noticetype" };
		String[] args = { data.getNoticetype() };
		fdb.deleteByWhere(CommunityMSGBean.class, where, args);
		// 在处理添加数据
		fdb.save(data);
	}

	public static void removeState(FinalDb fdb, String noticeType) {
		String[] where = { "noticetype" };
		String[] args = { noticeType };
		fdb.deleteByWhere(CommunityMSGBean.class, where, args);
	}

	public static List<CommunityMSGBean> findData(FinalDb fdb) {
		return fdb.findAll(CommunityMSGBean.class);
	}

	/**
	 * 根据id查询消息数据
	 * */
	public static CommunityMSGBean findDataById(FinalDb fdb, String id) {
		// The id is matched against the noticetype column, limited to the current user; only the
		// first match is returned, or null when there is none.
		String[] where = { "noticetype", "user_id" };
		String[] args = { id, Variable.SETTING_USER_ID };
		List<CommunityMSGBean> list = fdb.findAllByWhere(CommunityMSGBean.class,
				where, args);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据用户的id来查询草稿数据
	 */
	public static CommunityNoteDetailBean findDraft(FinalDb fdb) {
		if (!MemberManager.isUserLogin()) {
			return null;
		}
		String[] where = { "user_id" };
		// Returns the first of the user's drafts, or null when none exist.
		List<CommunityNoteDetailBean> list = fdb.findAllByWhere(CommunityNoteDetailBean.class, where,
				new String[]{ Variable.SETTING_USER_ID});
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 保存草稿
	 */
	public static void saveDraft(FinalDb fdb, CommunityNoteDetailBean detailBean) {
		if (detailBean == null) {
			return;
		}

		if (!MemberManager.isUserLogin()) {
			return;
		}

		deleteDraft(fdb);

		fdb.save(detailBean);
	}

	/**
	 * 根据用户id删除草稿
	 */
	public static void deleteDraft(FinalDb fdb) {
		// Every draft is loaded and filtered in memory. The first row owned by the current user
		// triggers a delete of all that user's drafts, and later matches repeat the delete on rows
		// already gone.
		List<CommunityNoteDetailBean> list = fdb
				.findAll(CommunityNoteDetailBean.class);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CommunityNoteDetailBean bean = list.get(i);
				if (bean != null
						&& TextUtils.equals(bean.getUser_id(), Variable.SETTING_USER_ID)) {
					String[] where = { "user_id" };
					fdb.deleteByWhere(CommunityNoteDetailBean.class, where,new String[]{ Variable.SETTING_USER_ID});
				}
			}
		}
	}
}
