/*
 * Records praises and favourites of content items in the local FinalDb and reports new actions to
 * the cloud statistics. A praise row is keyed by module id, an underscore and item id, so the
 * save, delete and lookup paths must all build that key the same way. Favourites go through
 * FavoriteUtil by data id and module id. Cancelling a praise or a favourite only changes the local
 * rows and sends no statistic.
 */
package com.zenbefen.android.factory.util.praise;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * Praises kept on the device: a praised item is remembered by module and id, and the praise is
 * counted in the cloud statistics.
 */
public class CommomLocalPraiseUtil {

    public static void onPraiseAction(Context context, FinalDb db, CloudStatisticsShareBean bean) {
        // An item without an id is ignored; a null module id still gives a key such as "null_12".
        if (db == null || bean == null || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        String key = bean.getModule_id() + "_" + bean.getId();
        db.deleteByWhere(DBPraiseBean.class, new String[]{"key"}, new String[]{key});
        DBPraiseBean praise = new DBPraiseBean();
        praise.setKey(key);
        praise.setId(bean.getId());
        praise.setModule_id(bean.getModule_id());
        praise.setPraiseNum(bean.getPraise_num());
        praise.setPraise(true);
        db.save(praise);
        CloudStatisticsUtil.sendContent(context, bean, String.valueOf(CloudEvent.like));
    }

    /** Whether the item was praised on this device. */
    public static boolean isPraise(FinalDb db, String id, String moduleId) {
        return checkPraise(db, id, moduleId) != null;
    }

    /** The praise kept for an item, or null when it was not praised here. */
    public static DBPraiseBean checkPraise(FinalDb db, String id, String moduleId) {
        // moduleId is not checked; a null one becomes the text "null" in the key, the same key
        // onPraiseAction saves for a null module.
        if (db == null || TextUtils.isEmpty(id)) {
            return null;
        }
        // Only the first match is used; key is the primary column, so it names one row.
        List<DBPraiseBean> list = db.findAllByWhere(DBPraiseBean.class, new String[]{"key"}, new String[]{moduleId + "_" + id});
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** A praise that also carries the item's collected state (the cloud statistics take the praise). */
    public static void onPraiseAction(Context context, FinalDb db, CloudStatisticsShareBean bean, boolean isCollected) {
        onPraiseAction(context, db, bean);
    }

    /**
     * Praise or its cancel, for an item kept under its module sign: wasPraised is the state before
     * the tap; the praise record keeps the new state and count.
     */
    public static void onPraiseAction(Context context, FinalDb db, CloudStatisticsShareBean bean, String extra,
                                      boolean isCollected, boolean wasPraised) {
        // Not yet praised: save the praise and send a like. Already praised: only the local row is
        // removed, so a second tap undoes the first.
        if (!wasPraised) {
            onPraiseAction(context, db, bean);
        } else if (db != null && bean != null) {
            // The key is rebuilt in the same module_id + "_" + id form used on save, so this
            // delete finds the saved row.
            db.deleteByWhere(DBPraiseBean.class, new String[]{"key"}, new String[]{bean.getModule_id() + "_" + bean.getId()});
        }
    }

    /** Whether the item was praised here, under the module sign it was praised in. */
    public static boolean isPraiseDefault(FinalDb db, String id, String sign) {
        return isPraise(db, id, sign);
    }

    /** The item's praise record under the module sign; a fresh, unpraised record when there is none. */
    public static DBPraiseBean checkPraiseRecordDefault(FinalDb db, String id, String sign) {
        // The fresh record is never saved here; callers get a bean with praise false and a key in
        // the same sign_id form a real save would use.
        DBPraiseBean praise = checkPraise(db, id, sign);
        if (praise == null) {
            praise = new DBPraiseBean();
            praise.setKey(sign + "_" + id);
            praise.setId(id);
            praise.setModule_id(sign);
            praise.setPraise(false);
        }
        return praise;
    }

    /** Whether the item is among the module's favourites on this device. */
    public static boolean isCollected(FinalDb db, String id, String moduleId) {
        return FavoriteUtil.isFavor(db, id, moduleId);
    }

    /** Collects (or uncollects) the item on this device, under the module of its statistics bean. */
    public static void onCollectedAction(Context context, FinalDb db, CloudStatisticsShareBean bean, boolean collect) {
        if (db == null || bean == null) {
            return;
        }
        // Collecting builds a favourite from the bean's id, content id, module and title and sends
        // a collect event; uncollecting removes by id and module and sends nothing.
        if (collect) {
            FavorBean favor = new FavorBean();
            favor.setData_id(bean.getId());
            favor.setContent_id(bean.getContent_id());
            favor.setModule_id(bean.getModule_id());
            favor.setTitle(bean.getTitle());
            FavoriteUtil.addFavor(db, favor);
            CloudStatisticsUtil.sendContent(context, bean, String.valueOf(CloudEvent.collect));
        } else {
            FavoriteUtil.removeFavor(db, bean.getId(), bean.getModule_id());
        }
    }

    /** The item's favourite record in the module; a new record (not yet saved) when it is not collected. */
    public static FavorBean checkLocalRecordDefault(FinalDb db, String id, String moduleId) {
        if (db != null) {
            // Matches on both data_id and module_id, so the same id in another module is a
            // different favourite.
            List<FavorBean> list = db.findAllByWhere(FavorBean.class, new String[]{"data_id", "module_id"}, new String[]{id, moduleId});
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        }
        // A miss, or a null db, returns an unsaved bean that carries only the id and module.
        FavorBean favor = new FavorBean();
        favor.setData_id(id);
        favor.setModule_id(moduleId);
        return favor;
    }

    /** Keeps or drops the favourite record as collect says. */
    public static void onCollectedActionDefault(FinalDb db, FavorBean favor, boolean collect) {
        if (db == null || favor == null) {
            return;
        }
        // removeFavor always runs first with the same id and module, and addFavor runs only when
        // collect is true, so false leaves the record dropped.
        FavoriteUtil.removeFavor(db, favor.getData_id(), favor.getModule_id());
        if (collect) {
            FavoriteUtil.addFavor(db, favor);
        }
    }
}
