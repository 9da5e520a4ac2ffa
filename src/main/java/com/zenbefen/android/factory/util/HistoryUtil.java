/*
 * Stores and lists search history for map search, with three record kinds in one local database:
 * sites, bus lines and bus stations. addHistory keeps one row per key, stamped with the save time.
 * getHistorySearchRecord reads all three tables, drops rows without a usable time and fills the
 * adapter. clearHistory removes every stamped row, and isTimeValid is the shared filter for what
 * counts as history.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.BusStationBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class HistoryUtil {

    /**
     * 保存
     */
    public static void addHistory(FinalDb fdb, SiteBean siteBean) {
        // BusBean and BusStationBean are subtypes of SiteBean, so they must be tested before the
        // generic case. Otherwise they would be deleted by id from the site table.
        if (siteBean != null) {
            if (siteBean instanceof BusBean) {
                fdb.deleteByWhere(BusBean.class, new String[]{"busLineNo"}, new String[]{((BusBean) siteBean).getBusLineNo()});
            } else if (siteBean instanceof BusStationBean) {
                fdb.deleteByWhere(BusStationBean.class, new String[]{"busStationNo"}, new String[]{((BusStationBean) siteBean).getBusStationNo()});
            } else {
                fdb.deleteByWhere(SiteBean.class, new String[]{"id"}, new String[]{siteBean.getId()});
            }
            // The old row with the same key is deleted first and the bean is saved with the
            // current millisecond time. Saving again therefore replaces the entry and refreshes
            // its time instead of duplicating it.
            siteBean.setSaveLocalTime(System.currentTimeMillis() + "");
            fdb.save(siteBean);
        }
    }

    /**
     * 获取历史搜索记录
     */
    public static void getHistorySearchRecord(SmartRecyclerViewLayout smartRecyclerViewLayout, BaseSimpleSmartRecyclerAdapter mapItemAdapter, FinalDb fdb, boolean isAddClearHistoryReord) {
        // The adapter is cleared first, so each call fully replaces the shown list.
        mapItemAdapter.clearData();
        List<SiteBean> historyList = new ArrayList<>();
        List<SiteBean> siteBeanList = fdb.findAll(SiteBean.class);
        if (siteBeanList != null && siteBeanList.size() > 0) {
            // Each table is sorted by its own compareTo and then appended in a fixed order: sites,
            // then bus lines, then bus stations. The three kinds are never merged into one
            // ordering.
            Collections.sort(siteBeanList);
            for (SiteBean siteBean : siteBeanList) {
                if (isTimeValid(siteBean)) {
                    historyList.add(siteBean);
                }
            }
        }

        List<BusBean> busBeans = fdb.findAll(BusBean.class);
        if (busBeans != null && busBeans.size() > 0) {
            Collections.sort(busBeans);

            for (BusBean busBean : busBeans) {
                // Bus rows get their list type set on every read, so the adapter can render them
                // as bus lines.
                busBean.setType(MapConstants.TYPE_BUS_LINE);
                if (isTimeValid(busBean)) {
                    historyList.add(busBean);
                }
            }
        }

        List<BusStationBean> busStationBeanList = fdb.findAll(BusStationBean.class);
        if (busStationBeanList != null && busStationBeanList.size() > 0) {
            Collections.sort(busStationBeanList);
            for (BusStationBean busStationBean : busStationBeanList) {
                if (isTimeValid(busStationBean)) {
                    historyList.add(busStationBean);
                }
            }
        }

        // The "clear history" row is added as a BusBean at the end, and only when at least one
        // valid record exists.
        if (historyList.size() > 0 && isAddClearHistoryReord) {
            BusBean bean = new BusBean("清空历史记录", true);
            historyList.add(bean);
            mapItemAdapter.appendData(historyList);
        } else {
            mapItemAdapter.appendData(historyList);
        }

        if (mapItemAdapter.getAdapterItemCount() > 0) {
            smartRecyclerViewLayout.showData(true);
        } else {
            smartRecyclerViewLayout.showEmpty();
        }
    }

    /**
     * 清除所有历史数据
     */
    public static void clearHistory(FinalDb fdb) {
        // Only rows with a non-null save time are deleted, in all three tables.
        fdb.deleteByWhere(BusStationBean.class, "saveLocalTime is not null");
        fdb.deleteByWhere(BusBean.class, "saveLocalTime is not null");
        fdb.deleteByWhere(SiteBean.class, "saveLocalTime is not null");
    }

    /**
     * 是否是有效的浏览记录（保存时间非空且不为0）
     */
    private static boolean isTimeValid(SiteBean siteBean) {
        // A record counts as history only when its save time is neither empty nor "0".
        return !TextUtils.isEmpty(siteBean.getSaveLocalTime()) && !TextUtils.equals("0", siteBean.getSaveLocalTime());
    }

}
