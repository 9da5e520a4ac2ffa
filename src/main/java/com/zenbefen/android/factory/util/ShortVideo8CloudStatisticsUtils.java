/*
 * Turns a short video 8 item into a CloudStatisticsShareBean and sends it with the given operation
 * type to HGLNewsReport, using the parameter map NewsReportDataUtil builds.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.statistics.HGLNewsReport;

/** The statistics beans reported for short video 8 items. */
public class ShortVideo8CloudStatisticsUtils {

    public static void statisticsClick(Context context, ShortVideo8Bean bean, String opType) {
        // opType passes through unchanged; a null item still sends a report, built from an empty
        // statistics bean.
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(context, getCloudStatisticsShareBean(bean), opType));
    }

    /** The item's content, bundle, module and column as the statistics name them; an empty bean for null. */
    public static CloudStatisticsShareBean getCloudStatisticsShareBean(ShortVideo8Bean bean) {
        CloudStatisticsShareBean share = new CloudStatisticsShareBean();
        if (bean == null) {
            return share;
        }
        share.setId(bean.getId());
        // An item without a content id reports its own id instead: id "9" with an empty content_id
        // reports content_id "9".
        share.setContent_id(Util.isEmpty(bean.getContent_id()) ? bean.getId() : bean.getContent_id());
        share.setTitle(bean.getTitle());
        share.setPraise_num(bean.getPraise_num());
        share.setBundle_id(bean.getBundle_id());
        share.setModule_id(bean.getModule_id());
        share.setSite_id(bean.getSite_id());
        share.setColumn_id(bean.getColumn_id());
        share.setColumn_name(bean.getColumn_name());
        share.setPublish_time(bean.getPublish_time());
        // The item's content URL becomes the share URL.
        share.setShareUrl(bean.getContent_url());
        // Every short video is reported as ordinary content.
        share.setContent_type(String.valueOf(CloudContentType.content));
        return share;
    }
}
