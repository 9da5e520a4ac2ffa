/*
 * Saves or overwrites one FinalDb DBDetailBean row per item id, storing the item's JSON and the
 * current time in milliseconds.
 */
package com.zenbefen.android.factory.util.extend;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

/**
 * Keeps the last state of an opened item (its JSON) by its id, for the watch history.
 */
public class ExtendDBUtil {

    public static void update(String json, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        FinalDb db = Util.getFinalDb();
        // The key goes into the url field, so id 42 is stored as "extend_42".
        String key = "extend_" + id;
        DBDetailBean bean = Util.find(db, DBDetailBean.class, key);
        boolean exists = bean != null;
        if (!exists) {
            bean = new DBDetailBean();
            bean.setUrl(key);
        }
        bean.setData(json);
        bean.setSave_time(String.valueOf(System.currentTimeMillis()));
        // Updating a row that was found and saving only a new one keeps a single row per id.
        if (exists) {
            db.update(bean);
        } else {
            db.save(bean);
        }
    }
}
