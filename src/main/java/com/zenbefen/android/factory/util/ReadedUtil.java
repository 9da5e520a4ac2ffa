/*
 * Stores read marks in FinalDb as ReadedBean rows keyed "moduleId_id"; saveReaded looks the key up
 * first, so each item is stored only once.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ReadedBean;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * Which list items have been opened, by module and content id.
 */
public class ReadedUtil {

    public static void saveReaded(FinalDb db, String moduleId, String id) {
        if (db == null || TextUtils.isEmpty(id) || isReaded(db, moduleId, id)) {
            return;
        }
        ReadedBean bean = new ReadedBean();
        // Example: module "12" and id "345" give key "12_345"; a null module gives "null_345".
        bean.setKey(moduleId + "_" + id);
        bean.setModule_id(moduleId);
        bean.setContent_id(id);
        // The save time is kept as milliseconds in text.
        bean.setSave_time(String.valueOf(System.currentTimeMillis()));
        db.save(bean);
    }

    public static boolean isReaded(FinalDb db, String moduleId, String id) {
        if (db == null || TextUtils.isEmpty(id)) {
            return false;
        }
        List<ReadedBean> list = db.findAllByWhere(ReadedBean.class, new String[]{"key"}, new String[]{moduleId + "_" + id});
        return list != null && !list.isEmpty();
    }
}
