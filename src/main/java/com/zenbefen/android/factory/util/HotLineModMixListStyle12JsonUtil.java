/*
 * Parses list JSON for a mixed feed into HotLineMix12Bean items and keeps paging state in static
 * fields. getMix12List accepts either a bare array or an object holding "offset" and "list". It
 * turns group entries into wrapper beans that hold their children, and parses other entries
 * through getBean while skipping ids already recorded in loadedId. getBean fills one bean from
 * many keys, using getIndexPic for image fields, parseVideoInfo for video and the local praise
 * database for praise state. offset and loadedId are shared by all callers, so each getMix12List
 * call changes what getLoadOffset and getLoadedId return next.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.HotLineMix12Bean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**混合列表Json解析
 */
public class HotLineModMixListStyle12JsonUtil {

    /**
     * Server paging offset, -1 when unknown. It is set from the response's "offset" key and
     * lowered by one for each duplicate skipped.
     */
    public static int offset = -1;

    /**
     * Dash-delimited record of loaded ids, such as "-5-7-" after ids 5 and 7, so a lookup for
     * "-5-" cannot match id 15 or 51.
     */
    private static String loadedId = "-";

    /**
     * Builds one item bean. Column info, keywords, subscribe, children and relations are each
     * parsed in their own try, so a bad part leaves only its own fields unset.
     */
    private static HotLineMix12Bean getBean(JSONObject obj) {
        HotLineMix12Bean bean = new HotLineMix12Bean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
        try {
            // column_info is read as an object only when the key has a non-empty value.
            if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "column_info"))) {
                JSONObject jsonObj = obj.optJSONObject("column_info");
                bean.setColumn_info_name(JsonUtil.parseJsonBykey(jsonObj, "name"));
            }
        } catch (Exception e) {
        }
        bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setIs_top(JsonUtil.parseJsonBykey(obj, "is_top"));
        bean.setIs_original(JsonUtil.parseJsonBykey(obj, "is_original"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        //keywords解析
        try {
            // keywords may be a JSON array, of which only the first element is kept, or a single
            // value. A non-string value lands in the catch and leaves keywords unset.
            JSONTokener jsonTokener = new JSONTokener(JsonUtil.parseJsonBykey(obj, "keywords"));
            Object keywordsValue = jsonTokener.nextValue();
            if (keywordsValue instanceof JSONArray) {
                JSONArray word_array = (JSONArray) keywordsValue;
                if (word_array.length() != 0) {
                    bean.setKeywords((String) word_array.get(0));
                }
            } else {
                bean.setKeywords((String) keywordsValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
        bean.setShare_num(JsonUtil.parseJsonBykey(obj, "share_num"));
        bean.setOri_url(JsonUtil.parseJsonBykey(obj, "ori_url"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));

        //图集
        bean.setTuji_num(JsonUtil.parseJsonBykey(obj, "child_num"));

        bean.setThird_id(JsonUtil.parseJsonBykey(obj, "third_id"));
        bean.setThird_sec_id(JsonUtil.parseJsonBykey(obj, "third_sec_id"));
        bean.setInfoType(JsonUtil.parseJsonBykey(obj, "type"));
        bean.setLive_status(obj.optString("live_status"));
        bean.setChild_num(obj.optString("child_num"));
        bean.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
        bean.setAuthorInfo(JsonUtil.parseJsonBykey(obj, "author_info"));
        bean.setEditor(JsonUtil.parseJsonBykey(obj, "editor"));

        // The click count falls back to the "clicks" key when "click_num" is empty.
        String click_num = JsonUtil.parseJsonBykey(obj, "click_num");
        if (TextUtils.isEmpty(click_num)) {
            click_num = JsonUtil.parseJsonBykey(obj, "clicks");
        }
        bean.setClick_num(click_num);
        JSONObject mJson = obj.optJSONObject("_extend");
        bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));

        if (mJson != null) {
            bean.set_ext_tag(mJson.optString("_ext_tag"));
            bean.setIs_news_flash(mJson.optString("is_news_flash"));
        }

        try {
            JSONObject subscribeInfo = obj.optJSONObject("subscribe");
            if (subscribeInfo != null) {
                bean.setSubscribe_name(subscribeInfo.optString("name"));
                bean.setSubscribe_logo(getIndexPic(JsonUtil.parseJsonBykey(subscribeInfo, "indexpic")));
                bean.setIsSubscribe(subscribeInfo.optString("is_subscribe"));
                bean.setSubscribeTime(subscribeInfo.optString("publish_time"));
                bean.setSubscribeBrief(subscribeInfo.optString("brief"));
                bean.setSubscribe_id(subscribeInfo.optString("site_id"));

                // Only for items with a subscribe object, the praise count becomes the larger of
                // the server value and the locally stored one; for example, server 3 and local 5
                // give "5". An empty server value counts as 0.
                String praise_num = bean.getPraise_num();
                int pn = 0;
                if (!TextUtils.isEmpty(praise_num)){
                    pn = ConvertUtils.toInt(praise_num);
                }
                DBPraiseBean local = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), bean.getId(), bean.getModule_id());
                if (local != null){
                    pn = Math.max(pn, ConvertUtils.toInt(local.getPraiseNum()));
                }
                praise_num = String.valueOf(pn);
                bean.setPraise_num(praise_num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        bean.setImgUrl(getIndexPic(JsonUtil.parseJsonBykey(obj, "indexpic")));
        parseVideoInfo(obj, bean);
        // Each childs_data entry is turned into a picture URL, and entries that give an empty URL
        // are dropped. A missing childs_data array ends in the catch, leaving the list empty.
        List<String> childs = new ArrayList<>();
        try {
            JSONArray childArr = obj.optJSONArray("childs_data");
            int chsize = childArr.length();
            for (int i = 0; i < chsize; i++) {
                JSONObject item = childArr.getJSONObject(i);
                String child = getIndexPic(item.toString());
                if (TextUtils.isEmpty(child)) {
                    continue;
                }
                childs.add(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bean.setChild_datas(childs);

        //关联内容，同时作为评论列表和竖图列表
        try {
            // The same list instance is stored as both the comment list and the portrait list, so
            // a change to one shows in the other. Relation beans carry only title, id, comment
            // count, publish time, image, module, outlink and content_fromid.
            JSONArray jsonArray = obj.optJSONArray("relations");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<HotLineMix12Bean> dataList = new ArrayList<>();
                for (int a = 0, len = jsonArray.length(); a < len; a++) {
                    JSONObject json = jsonArray.getJSONObject(a);
                    HotLineMix12Bean tmp = new HotLineMix12Bean();
                    tmp.setTitle(json.optString("title"));
                    tmp.setId(json.optString("id"));
                    tmp.setComment_num(json.optString("comment_num"));
                    tmp.setPublish_time(json.optString("publish_time"));
                    tmp.setImgUrl(getIndexPic(JsonUtil.parseJsonBykey(json, "indexpic")));
                    tmp.setModule_id(json.optString("module_id"));
                    tmp.setOutlink(json.optString("outlink"));
                    tmp.setContent_fromid(json.optString("content_fromid"));
                    dataList.add(tmp);
                }
                bean.setCommentList(dataList);
                bean.setPortraitList(dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        bean.setChannelTag(obj.optString("channelTag"));
        bean.setFrom(obj.optString("from"));
        //不喜欢的原因
        JSONArray feedbacks=obj.optJSONArray("feedbacks");
        // Each feedback entry maps "name" to the reason text and "value" to its id; with no
        // feedbacks the field is left unset.
        if (feedbacks!=null&&feedbacks.length()>0){
            ArrayList<ReasonBean> reasonBeanArrayList=new ArrayList<ReasonBean>();
            for (int i=0;i<feedbacks.length();i++){
                ReasonBean reasonBean=new ReasonBean();
                JSONObject jsonObject=feedbacks.optJSONObject(i);
                reasonBean.setReason(jsonObject.optString("name"));
                reasonBean.setReason_id(jsonObject.optString("value"));
                reasonBeanArrayList.add(reasonBean);
            }
            bean.setFeedbacks(reasonBeanArrayList);
        }


        //打点信息
        bean.setInfoId(obj.optString("infoId"));
        bean.setRecId(obj.optString("recId"));
        // Praise state comes from the local praise database by id and module, not from the JSON.
        bean.setPraise(CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), bean.getId(), bean.getModule_id()));

        return bean;
    }


    /**
     * Tries the "video" object first and falls back to the first entry of "videos" only if that
     * gives no URL. Errors are caught, so a missing "videos" array leaves the video empty.
     */
    private static void parseVideoInfo(JSONObject obj, HotLineMix12Bean bean){
        try {
            bean.setDuration(JsonUtil.parseJsonBykey(obj, "format_duration"));
            JSONObject videoObj = obj.optJSONObject("video");
            if (videoObj != null) {
                // A non-empty dir gets a trailing slash. For example, host "h/", dir "d", filepath
                // "p/" and filename "v.mp4" give "h/d/p/v.mp4".
                String dir = videoObj.optString("dir");
                if (TextUtils.isEmpty(dir)) {
                    dir = "";
                } else {
                    dir += "/";
                }
                String video = videoObj.optString("host") + dir + videoObj.optString("filepath") + videoObj.optString("filename");
                bean.setVideo(video);
                String videoType = videoObj.optString("infoType");
                bean.setVideoInfoType(videoType);
            }
            if (!TextUtils.isEmpty(bean.getVideo())){
                return;
            }
            // 取videos字段中可用数据
            bean.setVideoInfoType(obj.optString("infoType"));

            JSONArray videos = obj.optJSONArray("videos");

            if (videos.length() != 0) {
                JSONObject item = (JSONObject) videos.get(0);
                if (item != null) {
                    bean.setVideo(item.optString("url"));
                    // format_duration wins; the first video's duration is formatted through
                    // MXUTimeFormatUtil only when it was empty.
                    if(TextUtils.isEmpty(bean.getDuration())){
                        String duration = MXUTimeFormatUtil.getChangchengDuration(item.optString("duration"));
                        bean.setDuration(duration);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Accepts an image value in three shapes. An array gives its first element, or null when it is
     * empty; an object is joined by the overload below; any other parsed value returns the input
     * string unchanged. Parse failures return null.
     */
    private static String getIndexPic(String json) {
        String pic;
        try {
            JSONTokener jsonTokener = new JSONTokener(json);
            Object picValue = jsonTokener.nextValue();
            if (picValue instanceof JSONArray) {
                JSONArray pic_array = (JSONArray) picValue;
                if (pic_array.length() != 0) {
                    pic = (String) pic_array.get(0);
                } else {
                    return null;
                }
            } else if (picValue instanceof JSONObject) {
                pic = getIndexPic((JSONObject) picValue);
            } else {
                // 既不是数组也不是对象时，原样返回
                pic = json;
            }
            return pic;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins host, dir, filepath and filename with no separator added, so the parts must carry
     * their own slashes. Returns null for a null object.
     */
    private static String getIndexPic(JSONObject json) {
        if (json != null) {
            return json.optString("host") + json.optString("dir") + json.optString("filepath") + json.optString("filename");
        } else {
            return null;
        }
    }

    public static int getLoadOffset() {
        return offset;
    }

    public static void resetLoadOffset() {
        offset = -1;
    }

    public static String getLoadedId(){
        return loadedId;
    }

    /**
     * lastLoadedId seeds the duplicate record, starting from "-" when it is null or empty, so
     * passing the result of getLoadedId back in carries deduplication across pages. Parse errors,
     * including a null data string, are caught, and the items collected before the failure are
     * returned.
     */
    public static ArrayList<HotLineMix12Bean> getMix12List(String data, String lastLoadedId) {

        ArrayList<HotLineMix12Bean> list = new ArrayList<HotLineMix12Bean>();
        loadedId = (lastLoadedId == null || "".equals(lastLoadedId)) ? "-" : lastLoadedId;

        try {
            JSONObject offsetObj = null;
            JSONArray array;
            // An object response carries the paging offset and the item array under "list". A
            // non-numeric offset sets it to -1, while a missing offset, or a bare array response,
            // leaves the previous value.
            if (data.trim().startsWith("{")) {
                offsetObj = new JSONObject(data);
                String storkOffset = JsonUtil.parseJsonBykey(offsetObj, "offset");

                if (!TextUtils.isEmpty(storkOffset)) {
                    try {
                        offset = Integer.parseInt(storkOffset);
                    } catch (NumberFormatException e) {
                        offset = -1;
                    }
                }

                array = new JSONArray();
                JSONArray listArray = offsetObj.optJSONArray("list");

                if (listArray != null) {
                    for (int i = 0; i < listArray.length(); i++) {
                        array.put(listArray.getJSONObject(i));
                    }
                }

            } else {
                array = new JSONArray(data);
            }

            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                String cssid = JsonUtil.parseJsonBykey(obj, "cssid");
                JSONArray dataJson = obj.optJSONArray("childs_data");
                // Items whose cssid marks a group and which have children become a wrapper bean
                // holding only the cssid and the parsed children. These are neither checked
                // against nor added to loadedId.
                if (isGroupItem(cssid) && dataJson != null && dataJson.length() > 0) {
                    HotLineMix12Bean bean = new HotLineMix12Bean();
                    bean.setCssid(cssid);
                    List<HotLineMix12Bean> mChild_list_datas = new ArrayList<>(dataJson.length());
                    for (int j = 0; j < dataJson.length(); j++) {
                        HotLineMix12Bean item = getBean(dataJson.getJSONObject(j));
                        if (item != null) {
                            mChild_list_datas.add(item);
                        }
                    }
                    bean.setChild_list_datas(mChild_list_datas);
                    list.add(bean);
                } else {
                    HotLineMix12Bean bean = getBean(array.getJSONObject(i));
                    String id = bean.getId();
                    // 已加载过的条目跳过，并回退偏移量
                    if (!Util.isEmpty(id) && loadedId.contains("-" + id + "-")) {
                        if (offset > 0) {
                            offset--;
                        }
                    } else {
                        loadedId += id + "-";
                        if(offsetObj!=null){
                            // Each new bean stores the raw offset string from the response, not
                            // the value after duplicates lowered it.
                            bean.setOffset(offsetObj.optString("offset"));
                        }
                        list.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static HashSet<String> groupCssids;
    /**
     * The group cssid set is built on first use and holds "44", "29" and "26".
     */
    private static boolean isGroupItem(String cssid){
        if(groupCssids == null){
            groupCssids = new HashSet<>();
            groupCssids.add("44");
            groupCssids.add("29");
            groupCssids.add("26");
        }
        return groupCssids.contains(cssid);
    }
}
