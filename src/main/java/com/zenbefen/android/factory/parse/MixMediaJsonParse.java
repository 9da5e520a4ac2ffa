/*
 * Turns the server's JSON answers for the mixed-media modules into beans: on-demand columns and
 * programmes (VodBean, read recursively through each "child" array), live channels (MixMediaBean)
 * and a channel's schedule (PlayBean). Every list method unwraps the answer and turns it into an
 * array with JsonUtil, then skips entries that are not objects, so a returned list can be shorter
 * than the array. Pictures may come as a plain text URL or as an object of URL parts, and picUrl
 * accepts both. parseProgramData also records, in the static nowPosition, which entry of its
 * returned list is on air; the last call overwrites it for every caller.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the live and on-demand lists of the mixed-media modules: channels, programme schedules and
 * on-demand columns and programmes. Each list is a JSON array, or an answer whose "data" is one.
 */
public class MixMediaJsonParse {
    /** The index of the programme on air in the schedule parseProgramData read last (-1 for none). */
    public static int nowPosition = -1;

    /** The on-demand columns or programmes of a list; a column's sub-columns are read the same way. */
    public static ArrayList<VodBean> getVodList(String json) {
        ArrayList<VodBean> list = new ArrayList<>();
        // The unwrapping and conversion are left to JsonUtil; this loop only walks the array it
        // returns.
        JSONArray array = JsonUtil.toArray(JsonUtil.getResponseDate(json));
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            // Each entry goes through getVodDetailBean, which calls back into this method for its
            // "child" array, so a nested column tree is read to any depth.
            list.add(getVodDetailBean(obj));
        }
        return list;
    }

    /** One on-demand column or programme (null for no object); its sub-columns are read the same way. */
    public static VodBean getVodDetailBean(JSONObject obj) {
        // Null is returned only for a null object; getVodList never passes one, because it skips
        // non-object entries first.
        if (obj == null) {
            return null;
        }
        VodBean bean = new VodBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setFather_id(JsonUtil.parseJsonBykey(obj, "father_id"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
        bean.setVideo(JsonUtil.parseJsonBykey(obj, "video"));
        bean.setUpdated_at(JsonUtil.parseJsonBykey(obj, "updated_at"));
        bean.setContent_update_time(JsonUtil.parseJsonBykey(obj, "content_update_time"));
        bean.setDurationFormat(JsonUtil.parseJsonBykey(obj, "duration_format"));
        // logo and indexpic are read through picUrl, so each works whether the server sends a URL
        // string or a {host, dir, filepath, filename} object.
        bean.setLogo(picUrl(obj, "logo"));
        bean.setIndexpic(picUrl(obj, "indexpic"));
        // Only the object form of indexpic also yields an IndexPicBean with its width and height;
        // when indexpic is plain text, no IndexPicBean is set.
        JSONObject pic = obj.optJSONObject("indexpic");
        if (pic != null) {
            bean.setIndexpicBean(indexPic(pic));
        }
        JSONArray children = obj.optJSONArray("child");
        if (children != null) {
            // The child array is written back to text because getVodList takes a string; that text
            // is parsed again one level down.
            bean.setSubListBeans(getVodList(children.toString()));
        }
        return bean;
    }

    /** The live channels, each with its programme now and next. */
    public static ArrayList<MixMediaBean> getLiveData(String json) {
        ArrayList<MixMediaBean> list = new ArrayList<>();
        // The array is unwrapped and walked the same way as in getVodList.
        JSONArray array = JsonUtil.toArray(JsonUtil.getResponseDate(json));
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            MixMediaBean bean = new MixMediaBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
            bean.setLogo(picUrl(obj, "logo"));
            bean.setM3u8(JsonUtil.parseJsonBykey(obj, "m3u8"));
            bean.setAudio_only(JsonUtil.parseJsonBykey(obj, "audio_only"));
            bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
            bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
            bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
            bean.setOrigin_id(JsonUtil.parseJsonBykey(obj, "origin_id"));
            // The current and next programme names and times are copied as text, exactly as the
            // channel entry gives them.
            bean.setProgram(JsonUtil.parseJsonBykey(obj, "program"));
            bean.setTime(JsonUtil.parseJsonBykey(obj, "time"));
            bean.setNextprogram(JsonUtil.parseJsonBykey(obj, "nextprogram"));
            bean.setNexttime(JsonUtil.parseJsonBykey(obj, "nexttime"));
            bean.setSave_time(JsonUtil.parseJsonBykey(obj, "save_time"));
            list.add(bean);
        }
        return list;
    }

    /** A channel's programme schedule. */
    public static ArrayList<PlayBean> parseProgramData(String json) {
        ArrayList<PlayBean> list = new ArrayList<>();
        // This reset comes before parsing so a schedule with no on-air entry leaves -1 behind
        // rather than the index from the previous schedule.
        nowPosition = -1;
        JSONArray array = JsonUtil.toArray(JsonUtil.getResponseDate(json));
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            PlayBean bean = new PlayBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            // The title comes from "theme" and falls back to "title" when "theme" is missing or
            // empty.
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "theme"));
            if (bean.getTitle() == null || bean.getTitle().isEmpty()) {
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            }
            bean.setChannel_name(JsonUtil.parseJsonBykey(obj, "channel_name"));
            bean.setM3u8(JsonUtil.parseJsonBykey(obj, "m3u8"));
            bean.setDates(JsonUtil.parseJsonBykey(obj, "dates"));
            bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
            bean.setEnd_time(JsonUtil.parseJsonBykey(obj, "end_time"));
            bean.setStime(JsonUtil.parseJsonBykey(obj, "stime"));
            bean.setDisplay(JsonUtil.parseJsonBykey(obj, "display"));
            bean.setZhi_play(JsonUtil.parseJsonBykey(obj, "zhi_play"));
            bean.setLive(JsonUtil.parseJsonBykey(obj, "live"));
            // nowPosition is taken as list.size() before the add, which is the index in the
            // returned list, not in the JSON array. Example: [obj, 5, obj with zhi_play "1"] gives
            // index 1, because the 5 is skipped. When several entries are marked, the last one
            // wins.
            if ("1".equals(bean.getZhi_play())) {
                nowPosition = list.size();
            }
            list.add(bean);
        }
        return list;
    }

    /** A picture given as a URL text, or as {host, dir, filepath, filename}. */
    private static String picUrl(JSONObject obj, String key) {
        // If the key holds an object, the four parts are joined, and optString makes a missing
        // part empty. Example: host "h/", dir "d/", filepath "p/", filename "a.jpg" gives
        // "h/d/p/a.jpg". Otherwise the value is read as text.
        JSONObject pic = obj.optJSONObject(key);
        if (pic == null) {
            return JsonUtil.parseJsonBykey(obj, key);
        }
        return pic.optString("host") + pic.optString("dir") + pic.optString("filepath") + pic.optString("filename");
    }

    /**
     * Builds the URL the same way as picUrl's object case and keeps the image width and height as
     * text.
     */
    private static IndexPicBean indexPic(JSONObject pic) {
        IndexPicBean bean = new IndexPicBean();
        bean.setUrl(pic.optString("host") + pic.optString("dir") + pic.optString("filepath") + pic.optString("filename"));
        bean.setImgwidth(pic.optString("imgwidth"));
        bean.setImgheight(pic.optString("imgheight"));
        return bean;
    }
}
