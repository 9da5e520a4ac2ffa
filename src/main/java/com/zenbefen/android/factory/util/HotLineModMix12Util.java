/*
 * Builds the Bundles that carry a hotline mix item to the share screen and to comments.
 * getShareBundle works out the share link: first through ShareUtils when a share URL prefix is
 * set, otherwise from the item's own content_url with module-based route parameters or a
 * default-link page. The two goColumnShareBundle overloads skip link building, pass the item's raw
 * fields and open the share activity through Go2Util. getCommentBundle packs comment identifiers
 * together with a statistics bean made by getCloudStatiticsBean. A null bean or an empty title
 * produces no share data.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.HotLineMix12Bean;
import com.zenbefen.android.factory.constants.ShareVariable;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;

public class HotLineModMix12Util {

    /**
     * 获取分享数据
     * @param bean 数据
     * @return
     */
    public static Bundle getShareBundle(HotLineMix12Bean bean){
        if(bean == null || TextUtils.isEmpty(bean.getTitle())){
            return null;
        }
        String content_url = "";
        // The ShareUtils link is only tried when a share URL prefix is configured; otherwise
        // content_url stays empty and the fallback below runs.
        if(!TextUtils.isEmpty(ShareVariable.share_url_prefix)){

            content_url = ShareUtils.getShareLink(bean.getModule_id(),bean.getId(),bean.getInfoId(),bean.getInfoType());

        }

        if(Util.isEmpty(content_url)){
            //分享链接为空时，走原链接
                content_url = bean.getContent_url() == null ? "" : bean.getContent_url();
                    // parseUrl stays empty for module ids other than vod, news and tuji, so the
                    // appended route parameter then has no value.
                    String parseUrl="";
                if (!TextUtils.isEmpty(bean.getModule_id())){
                    if (TextUtils.equals(bean.getModule_id(), "vod")) {        //视频
                        parseUrl = "vod/VideoDetail";
                    } else if(TextUtils.equals(bean.getModule_id(), "news")){  //新闻
                        parseUrl = "news/NewsDetail";
                    }else if(TextUtils.equals(bean.getModule_id(), "tuji")){  //图集
                        parseUrl = "tuji/PhotosDetail";
                    }
                    // With no default share link, route parameters are appended to the item's own
                    // URL, and the separator depends on whether a query already exists. For
                    // example, "a.html" with module news and id 9 becomes
                    // "a.html?_hgOutLink=news/NewsDetail&id=9", while "a.html?x=1" gets
                    // "&_hgOutLink=..." appended.
                    if (TextUtils.isEmpty(Variable.SHARE_Default_Link)){
                    if (!content_url.contains("?")){
                        content_url += "?_hgOutLink="+parseUrl+"&id="+bean.getId();
                    }else{
                        content_url+= "&_hgOutLink="+parseUrl+"&id="+bean.getId();
                    }
                }else{
                        // With a default share link, the URL is replaced by a page under that
                        // link, chosen by bundle_id rather than module_id. Both vod and news map
                        // to the news page, and any other bundle_id keeps the content_url read
                        // above.
                        if (TextUtils.equals(bean.getBundle_id(), "vod")) {        //视频
                            content_url=Variable.SHARE_Default_Link+"pages/news/index.html?id="+bean.getId();
                        } else if(TextUtils.equals(bean.getBundle_id(), "news")){  //新闻
                            content_url=Variable.SHARE_Default_Link+"pages/news/index.html?id="+bean.getId();
                        }else if(TextUtils.equals(bean.getBundle_id(), "tuji")){  //图集
                            content_url=Variable.SHARE_Default_Link+"pages/tuji/index.html?id="+bean.getId();
                        }
                    }

                }
        }

        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("content", Variable.briefPrefix + ShareUtils.getShareContent(bean.getBrief()));
        bundle.putString("title", bean.getTitle() + Variable.titlePostfix);
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", Util.getImageUrlByWidthHeight(bean.getImgUrl(), Util.toDip(640), Util.toDip(480)));
        bundle.putBoolean("showCopyLink",true);
        return bundle;
    }

    /**
     * 跳转分享
     *
     * @param mContext
     * @param sign
     * @param bean
     */
    public static void goColumnShareBundle(Context mContext, String sign, HotLineMix12Bean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
        bundle.putString("content_url", bean.getContent_url());
        bundle.putString("title", bean.getTitle());
        bundle.putString("pic_url", bean.getImgUrl());
        bundle.putBoolean("showCopyLink",true);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * 跳转分享（使用本地图片资源）
     *
     * @param mContext
     * @param sign
     * @param bean
     */
    public static void goColumnShareBundle(Context mContext, String sign, HotLineMix12Bean bean, int imgRes) {
        if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
        bundle.putString("content_url", bean.getContent_url());
        bundle.putString("title", bean.getTitle());
        bundle.putInt("img_res", imgRes);
        bundle.putBoolean("showCopyLink",true);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }
    /**
     * 获取评论数据
     * @param bean
     * @return
     */
    public static Bundle getCommentBundle(HotLineMix12Bean bean){
        Bundle commentBundle = new Bundle();
        commentBundle.putString("cmid",bean.getId());
        commentBundle.putString("app_uniqueid",bean.getBundle_id());
        commentBundle.putString("mod_uniqueid",bean.getModule_id());
        commentBundle.putString("content_id",bean.getContent_fromid());
        commentBundle.putString("column_id",bean.getColumn_id());
        commentBundle.putString("column_name",bean.getColumn_name());
        commentBundle.putString("content_title",bean.getTitle());
        commentBundle.putString("third_type", bean.getInfoType());
        commentBundle.putSerializable("CloudStatisticsbean", getCloudStatiticsBean(bean));
        return  commentBundle;
    }

    /**
     * Copies the item's site, column, content and module identifiers into a statistics bean tagged
     * with CloudContentType.content. Returns null for a null item.
     */
    private static CloudStatisticsShareBean getCloudStatiticsBean(HotLineMix12Bean bean) {
        CloudStatisticsShareBean beanc = null;
        if (bean != null) {
            beanc = new CloudStatisticsShareBean();
            beanc.setSite_id(bean.getSite_id());
            beanc.setBundle_id(bean.getBundle_id());
            beanc.setColumn_id(bean.getColumn_id());
            beanc.setColumn_name(bean.getColumn_name());
            beanc.setContent_fromid(bean.getContent_fromid());
            beanc.setContent_id(bean.getContent_id());
            beanc.setPublish_time(bean.getPublish_time());
            beanc.setTitle(bean.getTitle());
            beanc.setModule_id(bean.getModule_id());
            beanc.setContent_type(String.valueOf(CloudContentType.content));
            beanc.setId(bean.getId());
        }
        return beanc;
    }

}
