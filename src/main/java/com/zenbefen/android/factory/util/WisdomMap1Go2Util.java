/*
 * Opens the wisdom-map screens through Go2Util.startDetailActivity, each method choosing a fixed
 * screen sign. When a bean is passed, it is wrapped as a Serializable in a Bundle under the key
 * that screen reads. go2NavigationActivity and goRealTimeBus take the unique id from the caller,
 * while the other methods pass the fixed id wisdomMap.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;

public class WisdomMap1Go2Util {

    public static void go2NavigationActivity(Context context, String uniqueId, SiteBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("targetSiteBean", bean);
        Go2Util.startDetailActivity(context, uniqueId, "ModWisdomMapNavigationStyle1", null, bundle);
    }

    /**
     * Starts the real-time bus screen with no extras.
     */
    public static void goRealTimeBus(Context context, String uniqueId) {
        Go2Util.startDetailActivity(context, uniqueId, "ModWisdomMapStyle1RealTimeBus",
                null, null);
    }

    /**
     * Shares the ModWisdomMapBusDetail screen and the siteBean key with goBusSiteDetail but stores
     * a BusBean there, so that screen can receive either type under one key.
     */
    public static void goBusLineDetail(Context context, BusBean busBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("siteBean", busBean);
        Go2Util.startDetailActivity(context, "wisdomMap", "ModWisdomMapBusDetail",
                null, bundle);
    }

    public static void goBusLineSites(Context context, BusBean busBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("busLine", busBean);
        Go2Util.startDetailActivity(context, "wisdomMap", "ModWisdomMapBusSites",
                null, bundle);
    }

    public static void goBusSiteDetail(Context context, SiteBean siteBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("siteBean", siteBean);
        Go2Util.startDetailActivity(context, "wisdomMap", "ModWisdomMapBusDetail",
                null, bundle);
    }

    public static void goSelectSite(Context context, BusBean busBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("busBean", busBean);
        Go2Util.startDetailActivity(context, "wisdomMap", "ModWisdomMapSelectFollowedSite",
                null, bundle);
    }

    /**
     * Unlike goBusSiteDetail, this opens the ModMapSiteInfo screen and puts the SiteBean under
     * siteInfo.
     */
    public static void goSiteInfo(Context context, SiteBean siteBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("siteInfo", siteBean);
        Go2Util.startDetailActivity(context,"wisdomMap", "ModMapSiteInfo",
                null, bundle);
    }

}
