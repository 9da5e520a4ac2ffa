/*
 * Helpers for a moments-style feed: they open its homepage and care-list screens through Go2Util
 * routes, load a bean's image into an ImageView with a placeholder, strip HTML tags from text, and
 * fill a share-statistics bean from a feed item. Both loadImage overloads build the same option
 * map for ImageLoaderUtil (URL, placeholder, source size and requested size) and set only the
 * placeholder when there is no URL, no bean or the activity is no longer running.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MomentsStyle2Util {

    /**
     * Joins the module sign with the fixed "ModMomentsStyle2Homepage" route and opens it, passing
     * the bundle along; goToCareList does the same with its own route.
     */
    public static void goToHomePage(Context mContext, String sign, Bundle bundle) {
        String go2Sign = Go2Util.join(sign, "ModMomentsStyle2Homepage", null);
        Go2Util.goTo(mContext, go2Sign, "", "", bundle);
    }

    public static void goToCareList(Context mContext, String sign, Bundle bundle) {
        String go2Sign = Go2Util.join(sign, "ModMomentsStyle2CareList", null);
        Go2Util.goTo(mContext, go2Sign, "", "", bundle);
    }

    public static void loadImage(Context mContext, IndexPicBean imagesData, ImageView imageView, int width, int height, int default_pic) {
        // A zero resource id means no placeholder was given, so ImageLoaderUtil.loading_50 is
        // used; the ImageData overload uses loading_400 instead.
        if (default_pic == 0) {
            default_pic = ImageLoaderUtil.loading_50;
        }
        // With a null bean or an activity that is not running, no load starts and only the
        // placeholder is set, through the ThemeUtil call that takes no context.
        if (imagesData != null && Util.isActivityRun(mContext)) {
            // An empty URL shows the placeholder directly, here through the context-taking
            // ThemeUtil overload.
            if (TextUtils.isEmpty(imagesData.getUrl())) {
                ThemeUtil.setImageResource(mContext, imageView, default_pic);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());

                // Source width and height stay 0 when the bean's strings are empty, so width "640"
                // with no height gives "640,0".
                int img_width = 0;
                if (!TextUtils.isEmpty(imagesData.getImgwidth())) {
                    img_width = ConvertUtils.toInt(imagesData.getImgwidth());
                }
                int ing_height = 0;
                if (!TextUtils.isEmpty(imagesData.getImgheight())) {
                    ing_height = ConvertUtils.toInt(imagesData.getImgheight());
                }
                map.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
                // The loader gets the source size and the requested size as comma-joined pairs,
                // e.g. "640,480" and "300,200".
                map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, img_width + "," + ing_height);
                map.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);
                ImageLoaderUtil.loadingImg(mContext, imageView, map, null);
            }
        } else {
            ThemeUtil.setImageResource(imageView, default_pic);
        }
    }

    public static void loadImage(Context mContext, ImageData imagesData, ImageView imageView, int width, int height, int default_pic) {
        if (default_pic == 0) {
            default_pic = ImageLoaderUtil.loading_400;
        }
        if (imagesData != null && Util.isActivityRun(mContext)) {
            if (TextUtils.isEmpty(imagesData.getUrl())) {
                ThemeUtil.setImageResource(imageView, default_pic);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());

                int img_width = 0;
                if (!TextUtils.isEmpty(imagesData.getWidth() + "")) {
                    img_width = imagesData.getWidth();
                }
                int ing_height = 0;
                if (!TextUtils.isEmpty(imagesData.getHeight() + "")) {
                    ing_height = imagesData.getHeight();
                }
                map.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
                map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, img_width + "," + ing_height);
                map.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);
                ImageLoaderUtil.loadingImg(mContext, imageView, map, null);
            }
        } else {
            ThemeUtil.setImageResource(imageView, default_pic);
        }
    }

    /**
     * Removes every "<...>" tag and keeps the text between them, so "<p>hi</p>" becomes "hi".
     * Entities such as &amp; are left unchanged. Null or empty input returns "".
     */
    public static String filterHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        String regEx = "<[^>]*>";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(html);
        StringBuffer sb = new StringBuffer();
        boolean result = m.find();
        while (result) {
            // Each match copies the text before the tag into sb and drops the tag; appendTail then
            // adds the text after the last tag.
            m.appendReplacement(sb, "");
            result = m.find();
        }
        m.appendTail(sb);
        return sb.toString();
    }


    /**
     * 云数据统计分享内容的实体类
     */
    public static CloudStatisticsShareBean getCloudStatisticsShareBean(Moments2Bean itemBean, String column_id, String column_title) {
        // If a getter throws (a null itemBean fails at the first one), the fields not yet set keep
        // their defaults, and the partly filled bean is still returned.
        CloudStatisticsShareBean cloudStatisticsShareBean = new CloudStatisticsShareBean();

        try {
            // Id and content id both carry the item id, with "" when it is empty.
            cloudStatisticsShareBean.setId(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            cloudStatisticsShareBean.setContent_id(Util.isEmpty(itemBean.getId()) ? "" : itemBean.getId());
            cloudStatisticsShareBean.setTitle(Util.isEmpty(itemBean.getTitle()) ? "" : itemBean.getTitle());
            // Column id and name are picked by outFirstNotEmpty from the caller's values and the
            // item's forum id and name.
            cloudStatisticsShareBean.setColumn_id(ConvertUtils.outFirstNotEmpty(column_id, itemBean.getForum_id()));
            cloudStatisticsShareBean.setColumn_name(ConvertUtils.outFirstNotEmpty(column_title, itemBean.getForum_name()));
            // Items without a content URL use Variable.SHARE_URL_DEFAULT as the share link.
            cloudStatisticsShareBean.setShareUrl(TextUtils.isEmpty(itemBean.getContent_url()) ? Variable.SHARE_URL_DEFAULT : itemBean.getContent_url());
            cloudStatisticsShareBean.setContent_type(String.valueOf(CloudContentType.content));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloudStatisticsShareBean;
    }
}
