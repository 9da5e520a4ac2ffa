/*
 * Keeps one row per sign, post id and user id in FinalDb. Saving deletes any matching row before
 * inserting, so repeated likes leave a single row. Reads query the same three columns, and the
 * unlogged variants only pass Variable.ANONYMITY_SETTING_USER_ID as the user id.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * The comments a user liked (supported), kept in the SupportBean table by module sign, comment
 * and user; a user who is not logged in likes under the anonymous user id.
 */
public class SupportUtil {

    /** The logged-in user's likes of the comment (empty when not liked). */
    public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String postId, String userId) {
        // A missing database gives an empty list rather than null, so callers can test isEmpty()
        // directly.
        if (fdb == null) return new ArrayList<>();
        // The result is non-empty exactly when a row matches all three columns.
        return new ArrayList<>(fdb.findAllByWhere(SupportBean.class, new String[]{"sign", "post_id", "user_id"},
                new String[]{sign, postId, userId}));
    }

    /** The likes of the comment given without logging in, under the anonymous user id. */
    public static ArrayList<SupportBean> getUnLoginSupportDate(FinalDb fdb, String sign, String postId, String anonymityUserId) {
        return getSupportDate(fdb, sign, postId, anonymityUserId);
    }

    public static void saveSupportDate(FinalDb fdb, String sign, String postId, String userId) {
        if (fdb == null) return;
        // Deleting first keeps the sign/post/user triple unique.
        fdb.deleteByWhere(SupportBean.class, new String[]{"sign", "post_id", "user_id"}, new String[]{sign, postId, userId});
        SupportBean bean = new SupportBean();
        bean.setSign(sign);
        bean.setPost_id(postId);
        bean.setUser_id(userId);
        fdb.save(bean);
    }

    public static void saveUnLoginSupportDate(FinalDb fdb, String sign, String postId) {
        saveSupportDate(fdb, sign, postId, Variable.ANONYMITY_SETTING_USER_ID);
    }
}
