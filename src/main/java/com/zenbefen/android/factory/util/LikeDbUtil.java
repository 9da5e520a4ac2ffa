/*
 * Stores and looks up likes as LikeBean rows in a FinalDb, matched on user_id and post_id. Every
 * method does nothing, or returns an empty list, when the FinalDb is null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.LikeBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * The likes (supports) a user gave posts, kept in the LikeBean table by user and post.
 */
public class LikeDbUtil {

    /** The user's likes of the post (empty when not liked). */
    public static ArrayList<LikeBean> getFooterLikeDate(FinalDb fdb, String userId, String postId) {
        if (fdb == null) return new ArrayList<>();
        return new ArrayList<>(fdb.findAllByWhere(LikeBean.class, new String[]{"user_id", "post_id"},
                new String[]{userId, postId}));
    }

    public static void saveSupportDate(FinalDb fdb, String sign, String postId, String userId) {
        if (fdb == null) return;
        // Deleting first keeps at most one row per user and post, so liking twice adds no
        // duplicate.
        deleteLikeDate(fdb, userId, postId);
        LikeBean bean = new LikeBean();
        bean.setSign(sign);
        bean.setPost_id(postId);
        bean.setUser_id(userId);
        fdb.save(bean);
    }

    public static void deleteLikeDate(FinalDb fdb, String userId, String postId) {
        if (fdb == null) return;
        // Removes every row for this user and post, duplicates included.
        fdb.deleteByWhere(LikeBean.class, new String[]{"user_id", "post_id"}, new String[]{userId, postId});
    }
}
