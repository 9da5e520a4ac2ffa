/*
 * Builds CloudStatisticsShareBean records from a ShortVideo4Bean and sends them as content
 * reports. The click methods take a bean from one of the builders and pass it, with the operation
 * type, to NewsReportDataUtil.getContentDataParams. The resulting parameters go to
 * HGLNewsReport.sendNewsReportWithDict. The four builders copy the same id, title, praise, column,
 * share URL, publish-time and content-type fields. They differ only in bundle id, module id, user
 * id and index picture. getShareUrl is used by every builder and reads the global Variable share
 * settings each time it runs.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

public class ShortVideo4CloudStatisticsUtils {

    /**
     * Reports an operation on the item using the "contribute" bean from the one-argument builder;
     * op_type is passed through unchanged to the parameter builder.
     */
    public static void statisticsClick(Context mContext, ShortVideo4Bean newsBean, String op_type) {
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(mContext, getCloudStatisticsShareBean(newsBean), op_type));

    }

    /**
     * Same as statisticsClick, except that the bean comes from getLivmediaCloudStatisticsShareBean
     * and so carries bundle id "livmedia".
     */
    public static void statisticsLivmediaClick(Context mContext, ShortVideo4Bean newsBean, String op_type) {
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(mContext, getLivmediaCloudStatisticsShareBean(newsBean), op_type));
    }

    /**
     * Any exception while copying, including a null itemBean failing on its first getter, is
     * printed and swallowed. The caller therefore always gets a bean, holding only the fields set
     * before the failure.
     */
    public static CloudStatisticsShareBean getCloudStatisticsShareBean(ShortVideo4Bean itemBean) {
        CloudStatisticsShareBean mCloudStatisticsShareBean = new CloudStatisticsShareBean();
        try {
            mCloudStatisticsShareBean.setId(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            // Content id mirrors the id, with an empty id stored as "" in both fields.
            mCloudStatisticsShareBean.setContent_id(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            mCloudStatisticsShareBean.setTitle(Util.isEmpty(itemBean.getTitle()) ? "" : itemBean.getTitle());
            mCloudStatisticsShareBean.setPraise_num(itemBean.getPraiseNum());
            mCloudStatisticsShareBean.setModule_id("ModShortVideo4Detail");
            // Column id prefers the sort id and falls back to the category id only when the sort
            // id is empty.
            mCloudStatisticsShareBean.setColumn_id(TextUtils.isEmpty(itemBean.getSortId()) ? itemBean.getCategory_id() : itemBean.getSortId());
            mCloudStatisticsShareBean.setColumn_name(itemBean.getColumnName());
            mCloudStatisticsShareBean.setBundle_id("contribute");

            String shareUrl = getShareUrl(itemBean);
            mCloudStatisticsShareBean.setShareUrl(shareUrl);

            // Publish time prefers the stamp, which ShortVideo4JsonUtil fills from
            // create_time_stamp, and falls back to update_time. The value is read as seconds and
            // scaled to milliseconds before formatting, so "120" becomes 120000.
            String publish_time = TextUtils.isEmpty(itemBean.getPublish_time_stamp()) ? itemBean.getUpdate_time() : itemBean.getPublish_time_stamp();
            long publishTime = ConvertUtils.toLong(publish_time) * 1000;
            mCloudStatisticsShareBean.setPublish_time(DataConvertUtil.standard_MixDetail(publishTime));
            mCloudStatisticsShareBean.setContent_type(String.valueOf(CloudContentType.content));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return mCloudStatisticsShareBean;
    }

    /**
     * Field mapping is identical to getCloudStatisticsShareBean(ShortVideo4Bean) except for bundle
     * id "livmedia", so a field added to one builder has to be added to the others by hand.
     */
    public static CloudStatisticsShareBean getLivmediaCloudStatisticsShareBean(ShortVideo4Bean itemBean) {
        CloudStatisticsShareBean mCloudStatisticsShareBean = new CloudStatisticsShareBean();
        try {
            mCloudStatisticsShareBean.setId(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            mCloudStatisticsShareBean.setContent_id(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            mCloudStatisticsShareBean.setTitle(Util.isEmpty(itemBean.getTitle()) ? "" : itemBean.getTitle());
            mCloudStatisticsShareBean.setPraise_num(itemBean.getPraiseNum());
            mCloudStatisticsShareBean.setModule_id("ModShortVideo4Detail");
            mCloudStatisticsShareBean.setColumn_id(TextUtils.isEmpty(itemBean.getSortId()) ? itemBean.getCategory_id() : itemBean.getSortId());
            mCloudStatisticsShareBean.setColumn_name(itemBean.getColumnName());
            mCloudStatisticsShareBean.setBundle_id("livmedia");

            String shareUrl = getShareUrl(itemBean);
            mCloudStatisticsShareBean.setShareUrl(shareUrl);

            String publish_time = TextUtils.isEmpty(itemBean.getPublish_time_stamp()) ? itemBean.getUpdate_time() : itemBean.getPublish_time_stamp();
            long publishTime = ConvertUtils.toLong(publish_time) * 1000;
            mCloudStatisticsShareBean.setPublish_time(DataConvertUtil.standard_MixDetail(publishTime));
            mCloudStatisticsShareBean.setContent_type(String.valueOf(CloudContentType.content));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCloudStatisticsShareBean;
    }

    /**
     * Same mapping as the one-argument builder, plus the current member id taken from
     * MemberManager at call time.
     */
    public static CloudStatisticsShareBean getCloudStatisticsShareBeanDefault(ShortVideo4Bean itemBean) {
        CloudStatisticsShareBean mCloudStatisticsShareBean = new CloudStatisticsShareBean();
        try {
            mCloudStatisticsShareBean.setId(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            mCloudStatisticsShareBean.setUserId(MemberManager.getCurrentUserMemberIdForFavor());
            mCloudStatisticsShareBean.setContent_id(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            mCloudStatisticsShareBean.setTitle(Util.isEmpty(itemBean.getTitle()) ? "" : itemBean.getTitle());
            mCloudStatisticsShareBean.setPraise_num(itemBean.getPraiseNum());
            mCloudStatisticsShareBean.setModule_id("ModShortVideo4Detail");
            mCloudStatisticsShareBean.setColumn_id(TextUtils.isEmpty(itemBean.getSortId()) ? itemBean.getCategory_id() : itemBean.getSortId());
            mCloudStatisticsShareBean.setColumn_name(itemBean.getColumnName());
            mCloudStatisticsShareBean.setBundle_id("contribute");
            String shareUrl = getShareUrl(itemBean);
            mCloudStatisticsShareBean.setShareUrl(shareUrl);
            String publish_time = TextUtils.isEmpty(itemBean.getPublish_time_stamp()) ? itemBean.getUpdate_time() : itemBean.getPublish_time_stamp();
            long publishTime = ConvertUtils.toLong(publish_time) * 1000;
            mCloudStatisticsShareBean.setPublish_time(DataConvertUtil.standard_MixDetail(publishTime));
            mCloudStatisticsShareBean.setContent_type(String.valueOf(CloudContentType.content));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return mCloudStatisticsShareBean;
    }

    /**
     * Variant in which the caller chooses the module id instead of the fixed
     * "ModShortVideo4Detail". It is also the only builder that copies the index picture.
     */
    public static CloudStatisticsShareBean getCloudStatisticsShareBean(ShortVideo4Bean itemBean, String module_id) {
        CloudStatisticsShareBean mCloudStatisticsShareBean = new CloudStatisticsShareBean();
        try {
            mCloudStatisticsShareBean.setId(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            mCloudStatisticsShareBean.setContent_id(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            mCloudStatisticsShareBean.setTitle(Util.isEmpty(itemBean.getTitle()) ? "" : itemBean.getTitle());
            mCloudStatisticsShareBean.setPraise_num(itemBean.getPraiseNum());
            mCloudStatisticsShareBean.setModule_id(module_id);
            mCloudStatisticsShareBean.setColumn_id(TextUtils.isEmpty(itemBean.getSortId()) ? itemBean.getCategory_id() : itemBean.getSortId());
            mCloudStatisticsShareBean.setColumn_name(itemBean.getColumnName());
            mCloudStatisticsShareBean.setBundle_id("contribute");

            String shareUrl = getShareUrl(itemBean);
            mCloudStatisticsShareBean.setShareUrl(shareUrl);

            String publish_time = TextUtils.isEmpty(itemBean.getPublish_time_stamp()) ? itemBean.getUpdate_time() : itemBean.getPublish_time_stamp();
            long publishTime = ConvertUtils.toLong(publish_time) * 1000;
            mCloudStatisticsShareBean.setPublish_time(DataConvertUtil.standard_MixDetail(publishTime));
            mCloudStatisticsShareBean.setContent_type(String.valueOf(CloudContentType.content));
            mCloudStatisticsShareBean.setIndexPic(itemBean.getIndexPic());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCloudStatisticsShareBean;
    }


    /**
     * Three cases, checked in order. A non-empty Variable.SHARE_Default_Link wins and gets the
     * contribute page path plus the id. Otherwise a non-empty content URL gets the out-link query
     * parameters. Otherwise SHARE_URL_DEFAULT is returned as is, without the id.
     */
    public static String getShareUrl(ShortVideo4Bean video4Bean) {
        String url, shareUrl;
        url = video4Bean.getContentUrl();
        if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            if (!TextUtils.isEmpty(url)) {
                // The separator depends on whether a "?" appears anywhere in the URL. With id 7,
                // "a/b?k=v" becomes "a/b?k=v&_hgOutLink=contribute/contributeDetail&id=7", while
                // "a/b" becomes "a/b?_hgOutLink=contribute/contributeDetail&id=7".
                if (url.contains("?")) {
                    url += "&_hgOutLink=contribute/contributeDetail&id=" + video4Bean.getId();
                } else {
                    url += "?_hgOutLink=contribute/contributeDetail&id=" + video4Bean.getId();
                }
                shareUrl = url;
            } else {
                shareUrl = Variable.SHARE_URL_DEFAULT;
            }
        } else {
            // No separator is inserted, so the default link is used as a prefix and must end with
            // "/" for the page path to join correctly.
            shareUrl = Variable.SHARE_Default_Link + "pages/contribute/index.html?id=" + video4Bean.getId();
        }
        return shareUrl;
    }
}
