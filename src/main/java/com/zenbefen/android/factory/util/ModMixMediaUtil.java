/*
 * Builds the statistics bean of a MixMedia on-demand programme, marking it as vod content.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.statistics.CloudContentType;

/**
 * Helpers of the MixMedia (radio and television) modules.
 */
public class ModMixMediaUtil {

    /** The statistics bean of an on-demand programme (null for none). */
    public static CloudStatisticsShareBean getVodCloudBean(VodBean vodBean) {
        // Stays null for a null programme, so callers must check before reporting.
        CloudStatisticsShareBean cloudContentBean = null;
        if (vodBean != null) {
            cloudContentBean = new CloudStatisticsShareBean();
            cloudContentBean.setId(vodBean.getId());
            cloudContentBean.setBundle_id("vod");
            cloudContentBean.setColumn_id(vodBean.getColumn_id());
            // The programme id fills both id and content_id, and "vod" is both the bundle id and
            // the statistics sign.
            cloudContentBean.setContent_id(vodBean.getId());
            cloudContentBean.setTitle(vodBean.getTitle());
            cloudContentBean.setStsatis_sign("vod");
            // The CloudContentType.vod value is stored as text.
            cloudContentBean.setContent_type(String.valueOf(CloudContentType.vod));
        }
        return cloudContentBean;
    }
}
