/*
 * Builds a slider header for a refreshable list from a JSON array of items, and provides static
 * helpers that turn one item into share, comment, navigation and statistics data. The constructor
 * takes a module config map and derives the slider height once from it. adapterSliderData then
 * fills the list's header view, and initImageView sets each slide's image and its click action.
 * The static methods share no state: each reads a Harvest9ItemBean plus config variables and
 * returns a Bundle, link string, statistics bean or map. getDetailJoinByBean also rewrites the
 * bean's id and outlink in place.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.constants.ShareVariable;
import com.zenbefen.android.factory.list.recycler.VideoPlayerOfRecyclerView;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Harvest9Helper {
    private Context mContext;
    private Map<String, String> module_data;
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    private SliderImageViewBase sliderImageView;
    private int slideHeight;

    /**
     * The module config map is kept and reused later to create the slider and to supply the
     * "uniqueid" sent on clicks. The smart layout owns the header view that the slider is placed
     * into.
     */
    public Harvest9Helper(Context context, Map<String, String> map, SmartRecyclerViewLayout smartRecyclerViewLayout) {
        this.mContext = context;
        this.module_data = map;
        this.smartRecyclerViewLayout = smartRecyclerViewLayout;
        // The height is the screen width times the configured aspect ratio, with "0.563" as the
        // default. For example, a width of 1080 gives 1080 × 0.563 = 608.04, which the int cast
        // truncates to 608.
        String sliderAspectRatio = ModuleData.getSliderAspectRatio(map, "0.563");
        slideHeight = (int) (Variable.WIDTH * ConvertUtils.toFloat(sliderAspectRatio));
    }

    /**
     * 设置轮播图数据
     */
    public void adapterSliderData(final String json) {
        // Any parse or view error is caught at the bottom and only printed, so a bad payload
        // leaves the header as it was.
        try {
            final ArrayList slideList = Harvest9JsonUtil.getItemBeanList(new JSONArray(json));
            ArrayList<String> list = new ArrayList<String>();

            // An empty or unparseable-to-items array removes the header entirely rather than
            // showing an empty slider.
            if (ListUtils.isEmpty(slideList)) {
                smartRecyclerViewLayout.removeHeaderView();
                return;
            }
            for (int i = 0; i < slideList.size(); i++) {
                list.add(((Harvest9ItemBean) slideList.get(i)).getTitle());
            }

            // The existing header is reused across refreshes, and a new slider is only built when
            // none is set. If the config yields no slider component, the method stops without
            // touching the header.
            SliderImageViewBase sliderImageViewBase = (SliderImageViewBase) smartRecyclerViewLayout.getHeaderView();
            if (sliderImageViewBase == null) {
                sliderImageViewBase = getSlideImage();
                if (sliderImageViewBase == null) {
                    return;
                }
            }
            smartRecyclerViewLayout.setHeaderView(sliderImageViewBase);
            sliderImageViewBase.setVisibility(View.VISIBLE);
            sliderImageViewBase.setTitles(list);
            sliderImageViewBase.setHeadItems(slideList);
            // The image count passed is the list size. Changing this count shifts
            // which positions loadImage is asked for, and each position indexes straight into
            // slideList.
            sliderImageViewBase.setImages(slideList.size(), new LoadImageCallback() {
                @Override
                public void loadImage(int position, SliderImageViewItem sliderItem) {
                    initImageView(slideList, position, sliderItem);
                }
            });
            sliderImageViewBase.show(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SliderImageViewBase getSlideImage() {
        SliderImageViewBase compBase = CompUtil.getSliderImage(mContext, module_data);
        if (compBase != null) {
            compBase.setAttr(mContext, module_data, Variable.WIDTH, slideHeight);
            compBase.setPageIndicator(0);
            compBase.setVisibility(View.VISIBLE);
        }
        return compBase;
    }

    /**
     * This runs once per slide position. It loads the image at the full screen width and the
     * derived slide height, so the decoded size matches the header. It also binds a click handler
     * that captures this position's bean.
     */
    private void initImageView(final List data, final int position, SliderImageViewItem sliderItem) {
        final Harvest9ItemBean bean = (Harvest9ItemBean) data.get(position);
        try {
            ImageView imageView = sliderItem.getImageView();
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), imageView, ImageLoaderUtil.loading_400, Variable.WIDTH, slideHeight);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<String, String>();
                    // An ad click is reported only when the bean is an ad, the ad switch is on and
                    // an ad response object exists. All three conditions are required.
                    if (bean.isAd() && Variable.IS_OPEN_ADHUB && bean.getResponse() != null) {
                        Util.AdHubClickEvent(bean.getResponse());
                    }
                    // The statistics action is sent only for items with an outlink; plain module
                    // items skip it.
                    if (!TextUtils.isEmpty(bean.getOutlink())) {
                        NewsJsonUtil.onNewsStatiticsAction(mContext, bean);
                    }

                    map.put("id", bean.getId());
                    map.put("title", bean.getTitle());
                    map.put("content_fromid", bean.getContent_fromid());
                    map.put("moduleSignForApi", module_data.get("uniqueid"));
                    // Navigation uses a link joined from the module id and the map built above,
                    // alongside the bean's outlink. The browse-history save happens after
                    // navigation has been started.
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);
                    // 浏览历史记录
                    BrowseHistoryDBUtil.save(Util.getFinalDb(), bean.getContent_id(), bean.getId(), bean.getContent_fromid(),
                            bean.getImgUrl(), bean.getOutlink(), bean.getModule_id(), bean.getTitle(), bean.getPublish_time(), "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for null, empty or "0", so a zero counter displays as blank. Any other value is
     * returned unchanged; for example, "12" stays "12".
     */
    public static String getText(String text) {
        if (!TextUtils.equals(text, "0") && !TextUtils.isEmpty(text)) {
            return text;
        }
        return "";
    }

    /******************************
     *******分享，点赞
     *******************************/
    public static Bundle getShareBundle(final Harvest9ItemBean bean) {
        // Returns null when the bean or its title is missing, so callers must handle a null share
        // bundle.
        if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
            return null;
        }
        String url = "";

        //自定义分享url
        if (!TextUtils.isEmpty(ShareVariable.share_url_prefix)) {
            // A link from ShareUtils is tried only when a share prefix is configured. If that
            // yields nothing, the fallback below builds one from the bean.
            url = ShareUtils.getShareLink(bean.getModule_id(), bean.getId(), null, null);
        }

        if (Util.isEmpty(url)) {
            if (Util.isEmpty(bean.getContent_url())) {
                url = "";
            } else {
                url = bean.getContent_url();
            }
            // Without a bundle id, the share link stays the raw content URL, or "" if there is
            // none.
            if (!TextUtils.isEmpty(bean.getBundle_id())) {
                String baseUrl = "";
                if (TextUtils.equals(bean.getBundle_id(), "vod")) {
                    baseUrl = "vod/VideoDetail";
                } else if (TextUtils.equals(bean.getBundle_id(), "news")) {
                    baseUrl = "news/NewsDetail";
                } else if (TextUtils.equals(bean.getBundle_id(), "tuji")) {
                    baseUrl = "tuji/PhotosDetail";
                }
                if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
                    // The _hgOutLink and id parameters are joined with & when the URL already has
                    // a query, else with ?. For example, a URL with "?a=1", bundle "news" and id
                    // "5" gains "&_hgOutLink=news/NewsDetail&id=5". For unlisted bundle ids the
                    // base path is empty.
                    if (url.contains("?")) {
                        url += "&_hgOutLink=" + baseUrl + "&id=" + bean.getId();
                    } else {
                        url += "?_hgOutLink=" + baseUrl + "&id=" + bean.getId();
                    }
                } else {
                    // With a default share link set, the content URL is replaced by a page under
                    // that link. This happens only for vod, news and tuji; other bundle ids keep
                    // the content URL unchanged.
                    if (TextUtils.equals(bean.getBundle_id(), "vod")) {
                        url = Variable.SHARE_Default_Link + "pages/news/index.html?" + "id=" + bean.getId();
                    } else if (TextUtils.equals(bean.getBundle_id(), "news")) {
                        url = Variable.SHARE_Default_Link + "pages/news/index.html?" + "id=" + bean.getId();
                    } else if (TextUtils.equals(bean.getBundle_id(), "tuji")) {
                        url = Variable.SHARE_Default_Link + "pages/tuji/index.html?" + "id=" + bean.getId();
                    }
                }

            }
        }

        Bundle shareBundle = HarvestHelper.getShareBundle(bean.getId(), bean.getTitle(), bean.getBrief(), bean.getImgUrl(), url);
        // The copy-link option is always switched on for the returned bundle.
        shareBundle.putBoolean("showCopyLink", true);
        return shareBundle;

    }

    /**
     * Calls contains on module_data_signForApi, so that argument must be non-null. The statistics
     * bean is attached under "CloudStatisticsbean" for the comment screen.
     */
    public static Bundle getCommentBundle(final Harvest9ItemBean bean, String module_data_signForApi) {
        Bundle bundle = new Bundle();
        bundle.putString("cmid", bean.getId());
        bundle.putString("app_uniqueid", bean.getBundle_id());
        bundle.putString("mod_uniqueid", bean.getModule_id());
        bundle.putString("content_id", bean.getContent_fromid());
        bundle.putString("column_id", bean.getColumn_id());
        bundle.putString("column_name", bean.getColumn_name());
        bundle.putString("content_title", bean.getTitle());
        bundle.putSerializable("CloudStatisticsbean", getCloudStatiticsBean(bean));

        Map<String, String> map = new HashMap<String, String>();
        map.put("id", bean.getId());
        map.put("title", bean.getTitle());
        map.put("site_id", bean.getSite_id());
        map.put("content_fromid", bean.getContent_fromid());
        map.put("moduleSignForApi", module_data_signForApi);
        String go = Go2Util.join(bean.getModule_id(), "", map);

        // The item counts as plus content if "_plus" appears in the sign, else in the first "/"
        // segment of the outlink. When there is no outlink, the first segment of the joined link
        // is checked instead. For example, an outlink "news_plus/Detail" matches on "news_plus".
        boolean isPlusH5 = false;
        //module_data_signForApi 包含 _plus 属于plusH5
        if (module_data_signForApi.contains("_plus")) {
            isPlusH5 = true;
        } else if (!TextUtils.isEmpty(bean.getOutlink())) {
            String[] plusOutLink = bean.getOutlink().split("/");
            if (plusOutLink.length > 0) {
                String outLinkBundleId = plusOutLink[0];
                if (outLinkBundleId.contains("_plus")) {
                    isPlusH5 = true;
                }
            }
        } else {
            if (!TextUtils.isEmpty(go)) {
                String[] plusOutLink = go.split("/");
                if (plusOutLink.length > 0) {
                    String outLinkBundleId = plusOutLink[0];
                    if (outLinkBundleId.contains("_plus")) {
                        isPlusH5 = true;
                    }
                }
            }
        }

        // Only plus content gets the platformType and site_id extras; other bundles leave them
        // unset.
        if (isPlusH5) {
            bundle.putString("platformType", "plus");
            bundle.putString("site_id", bean.getSite_id());
        }
        return bundle;

    }

    /**
     * Returns the joined in-app link and may change the bean itself, setting its id and outlink.
     * Callers should read the bean's outlink after this call.
     */
    public static String getDetailJoinByBean(Harvest9ItemBean itemBaseBean, String module_data_signForApi, Map<String, String> module_data) {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemBaseBean.getId());
        map.put("title", itemBaseBean.getTitle());
        map.put("site_id", itemBaseBean.getSite_id());
        map.put("content_fromid", itemBaseBean.getContent_fromid());
        map.put("moduleSignForApi", module_data_signForApi);
        String module_id = itemBaseBean.getModule_id();
        if (TextUtils.isEmpty(itemBaseBean.getOutlink())) {
            //使用 module_go 模块数据的格式 获取outlink
            String module_go = ConfigureUtils.getMultiValue(module_data, "attrs/module_go", "0");
            try {
                JSONObject jsonObject = new JSONObject(module_go);
                String outLink = jsonObject.optString(module_id);
                if (!TextUtils.isEmpty(outLink)) {
                    // For "special", the id is replaced by origin_id before the outlink is built.
                    // The map above was filled earlier, so the returned joined link still carries
                    // the previous id.
                    if ("special".equals(module_id)) {
                        //special 使用 origin_id 作为 id
                        itemBaseBean.setId(itemBaseBean.getOrigin_id());
                    }
                    itemBaseBean.setOutlink(outLink + "?id=" + itemBaseBean.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String go = Go2Util.join(module_id, "", map);


        String outlink = itemBaseBean.getOutlink();
        // When the sign marks plus content, platformType=plus is added to the outlink if one
        // exists, otherwise to the returned link. The ? or & separator is picked from whether a
        // query is already present, and a value already containing the marker is left alone.
        if (module_data_signForApi.contains("_plus")) {
            if (!TextUtils.isEmpty(outlink) && !outlink.contains("platformType=plus")) {
                if (outlink.contains("?")) {
                    itemBaseBean.setOutlink(outlink + "&platformType=plus");
                } else {
                    itemBaseBean.setOutlink(outlink + "?platformType=plus");
                }
            } else if (!TextUtils.isEmpty(go) && !go.contains("platformType=plus")) {
                if (go.contains("?")) {
                    go = go + "&platformType=plus";
                } else {
                    go = go + "?platformType=plus";
                }
            }
        } else if (!TextUtils.isEmpty(outlink) && !outlink.contains("&platformType=plus")) {
            String[] plusOutLink = outlink.split("/");
            if (plusOutLink.length > 0) {
                String outLinkBundleId = plusOutLink[0];
                if (outLinkBundleId.contains("_plus")) {
                    itemBaseBean.setOutlink(outlink + "&platformType=plus");
                }
            }
        } else if (!TextUtils.isEmpty(go) && !go.contains("&platformType=plus")) {
            String[] plusOutLink = go.split("/");
            if (plusOutLink.length > 0) {
                String outLinkBundleId = plusOutLink[0];
                if (outLinkBundleId.contains("_plus")) {
                    go = go + "&platformType=plus";
                }
            }
        }
        return go;
    }

    /**
     * Returns null for a null bean. The content type is always the generic content value.
     */
    public static CloudStatisticsShareBean getCloudStatiticsBean(final Harvest9ItemBean bean) {
        // 云数据统计相关参数
        CloudStatisticsShareBean cloudStatisticsShareBean = null;
        if (bean != null) {
            cloudStatisticsShareBean = new CloudStatisticsShareBean();
            cloudStatisticsShareBean.setSite_id(bean.getSite_id());
            cloudStatisticsShareBean.setBundle_id(bean.getBundle_id());
            cloudStatisticsShareBean.setColumn_id(bean.getColumn_id());
            cloudStatisticsShareBean.setColumn_name(bean.getColumn_name());
            cloudStatisticsShareBean.setContent_fromid(bean.getContent_fromid());
            cloudStatisticsShareBean.setContent_id(bean.getContent_id());
            cloudStatisticsShareBean.setPublish_time(bean.getPublish_time());
            cloudStatisticsShareBean.setTitle(bean.getTitle());
            cloudStatisticsShareBean.setModule_id(bean.getModule_id());
            cloudStatisticsShareBean.setContent_type(String.valueOf(CloudContentType.content));
            cloudStatisticsShareBean.setId(bean.getId());
            // This overwrites the content_id set above. Beans from "youliao" use infoId, all
            // others use id, and a missing value becomes "" rather than null.
            if (TextUtils.equals("youliao", bean.getFrom())) {
                cloudStatisticsShareBean.setContent_id(!Util.isEmpty(bean.getInfoId()) ? bean.getInfoId() : "");
            } else {
                cloudStatisticsShareBean.setContent_id(!Util.isEmpty(bean.getId()) ? bean.getId() : "");
            }
            cloudStatisticsShareBean.setPraise_num(bean.getPraise_num());
        }
        return cloudStatisticsShareBean;
    }

    /**
     * Returns null unless both the item and the player wrapper are present.
     */
    public static CloudStatisticsShareBean getCloudStatiticsVideoBean(final Harvest9ItemBean itemBean, VideoPlayerOfRecyclerView listVideoPlayer) {
        CloudStatisticsShareBean cloudStatisticsShareBean = null;
        if (itemBean != null && listVideoPlayer != null) {
            cloudStatisticsShareBean = new CloudStatisticsShareBean();
            cloudStatisticsShareBean.setId(itemBean.getId());
            cloudStatisticsShareBean.setSite_id(itemBean.getSite_id());
            cloudStatisticsShareBean.setContent_id(itemBean.getContent_id());
            cloudStatisticsShareBean.setContent_fromid(itemBean.getContent_fromid());
            cloudStatisticsShareBean.setTitle(itemBean.getTitle());

            cloudStatisticsShareBean.setColumn_id(itemBean.getColumn_id());
            cloudStatisticsShareBean.setColumn_name(itemBean.getColumn_name());
            cloudStatisticsShareBean.setBundle_id(itemBean.getBundle_id());
            // data_num is the player's current position divided by 1000 with long division, so the
            // fraction is dropped; for example, 65432 becomes "65".
            cloudStatisticsShareBean.setData_num(String.valueOf(listVideoPlayer.getVideoPlayer().getCurrentPosition() / 1000L));
            cloudStatisticsShareBean.setContent_type(String.valueOf(CloudContentType.content));
        }
        return cloudStatisticsShareBean;
    }

    /**
     * 构造0xffffff00:xxx;0xfffffff:xxx 样式的  key-value
     */
    public static Map<String, String> parseColorConfigurations(String colorConfigurations) {
        // Always returns a map, never null, so an empty or null input gives an empty map.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(colorConfigurations)) {
            return map;
        }
        String[] names = colorConfigurations.split(";");
        // split drops trailing empty strings, so an input of only semicolons such as ";;" yields
        // an empty array and an empty map.
        if (names.length <= 0) {
            return map;
        }
        for (String itemName : names) {
            String[] item = itemName.split(":");
            // Pieces without a colon are skipped. Only the first two parts are kept, so "a:b:c"
            // maps "a" to "b". A repeated key keeps the last value.
            if (item.length >= 2) {
                map.put(item[0], item[1]);
            }
        }
        return map;
    }


}
