/*
 * Persists hotline notice state in the local database, keyed by notice type. saveState replaces
 * any row of the same type and removeState deletes by type. findData returns everything, while
 * findDataById also requires the current user's id. Every value put into a where clause goes
 * through escape first.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.HotLineMSGBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class HotLineDBUtil {

    /**
     * Deleting by noticetype before saving leaves at most one row per notice type.
     */
    public static void saveState(FinalDb fdb, HotLineMSGBean bean){

        String  noticetype = bean.getNoticetype();

        fdb.deleteByWhere(HotLineMSGBean.class, "noticetype='"+escape(noticetype) + "'");

        fdb.save(bean);

    }


    /**
     * The id argument is matched against the noticetype column, not a row id.
     */
    public static void removeState(FinalDb fdb, String id){

        fdb.deleteByWhere(HotLineMSGBean.class, "noticetype='"+escape(id) + "'");
    }

    public static List<HotLineMSGBean> findData(FinalDb fdb){

        return fdb.findAllByWhere(HotLineMSGBean.class, null);

    }

    /**
     * Matches both the notice type and the current setting user id, and returns the first match or
     * null.
     */
    public static HotLineMSGBean findDataById(FinalDb fdb, String id){

        String userId = Variable.SETTING_USER_ID;

        List<HotLineMSGBean> list = fdb.findAllByWhere(HotLineMSGBean.class, "noticetype='"+escape(id) +"'" + " and user_id='"+escape(userId)+"'");
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escape(String value){
        // Doubling single quotes keeps the value inside the quoted SQL literal. For example,
        // O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }


}
