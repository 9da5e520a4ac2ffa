package com.zenbefen.android.factory.util.praise;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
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
        if (db == null || TextUtils.isEmpty(id)) {
            return null;
        }
        List<DBPraiseBean> list = db.findAllByWhere(DBPraiseBean.class, new String[]{"key"}, new String[]{moduleId + "_" + id});
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
