/*
 * Entries are keyed by id. Saving deletes any row with that id and inserts a fresh one stamped
 * with the current time, and the list is read ordered by that stamp.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.BrowseHistoryBean;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * The browse history: each opened item once, the latest opening last.
 */
public class BrowseHistoryDBUtil {

    public static void save(FinalDb db, String contentId, String id, String contentFromId, String indexpic, String outlink,
                            String moduleId, String title, String publishTime, String contentUrl) {
        // The short form saves with the picture-set, video and audio marks all empty.
        save(db, contentId, id, contentFromId, indexpic, outlink, moduleId, title, publishTime, contentUrl, "", "", "");
    }

    public static void save(FinalDb db, String contentId, String id, String contentFromId, String indexpic, String outlink,
                            String moduleId, String title, String publishTime, String contentUrl,
                            String isHaveContentTuji, String isHaveContentVideo, String isAudio) {
        // Without an id there is no key to replace by, so nothing is written.
        if (db == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Deleting first moves a reopened item to the end instead of leaving two rows for it.
        db.deleteByWhere(BrowseHistoryBean.class, new String[]{"id"}, new String[]{id});
        BrowseHistoryBean bean = new BrowseHistoryBean();
        bean.setId(id);
        bean.setContent_id(contentId);
        bean.setContent_fromid(contentFromId);
        bean.setIndexpic(indexpic);
        bean.setOutlink(outlink);
        bean.setModule_id(moduleId);
        bean.setTitle(title);
        bean.setPublish_time(publishTime);
        bean.setContent_url(contentUrl);
        bean.setIs_have_content_tuji(isHaveContentTuji);
        bean.setIs_have_content_video(isHaveContentVideo);
        bean.setIs_audio(isAudio);
        // The stamp is the current time in milliseconds, stored as text.
        bean.setSave_time(String.valueOf(System.currentTimeMillis()));
        db.save(bean);
    }

    public static List<BrowseHistoryBean> getList(FinalDb db) {
        // Ordered by save_time, so the latest opening comes last. Gives null when there is no
        // database.
        return db == null ? null : db.findAll(BrowseHistoryBean.class, "save_time");
    }
}
