/*
 * Parses server JSON into lists of TheatreBean and DramaBean. parseSectionData walks a "list" of
 * sections and expands each section's "data" array through parseTheatreList. It flattens all
 * sections into one list, with an optional header item before each section. The DramaBean path
 * reads each object's plain fields, plus an optional nested "content" object that becomes a
 * DramaContentBean. On JSON errors the stack trace is printed and the list built so far is
 * returned, so a returned list is never null.
 */
package com.zenbefen.android.factory.utils;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DramaBean;
import com.zenbefen.android.factory.bean.TheatreBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheatreDataUtils {

    /**
     * Example: {"list":[{"name":"A","_extend":{"show_sectionHeader":v},"data":[x,y]}]} gives
     * [header "A", x, y] when v converts to true, and [x, y] otherwise. A section whose "data" is
     * missing or yields no items is dropped entirely, header included.
     */
    public static ArrayList<TheatreBean> parseSectionData(String dataJson) {
        ArrayList<TheatreBean> data = new ArrayList<>();
        try {
            JSONObject dataObject = new JSONObject(dataJson);
            JSONArray listArray = dataObject.optJSONArray("list");
            if (listArray != null && listArray.length() > 0) {
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject sectionObj = listArray.optJSONObject(i);
                    if (sectionObj != null) {
                        // The header is off by default when "_extend" is absent.
                        boolean showHeader = false;
                        JSONObject extendObj = sectionObj.optJSONObject("_extend");
                        if (extendObj != null) {
                            showHeader = ConvertUtils.toBoolean(JsonUtil.parseJsonBykey(extendObj, "show_sectionHeader"));
                        }
                        ArrayList<TheatreBean> sectionList = parseTheatreList(sectionObj.optJSONArray("data"));
                        // Checking for content first means a header never stands alone without
                        // items after it.
                        if (sectionList != null && sectionList.size() > 0) {
                            if (showHeader) {
                                // A header is a marker item with only isHeader and title set. Code
                                // that reads the list must check isHeader before using other item
                                // fields.
                                TheatreBean header = new TheatreBean();
                                header.setIsHeader(true);
                                header.setTitle(JsonUtil.parseJsonBykey(sectionObj, "name"));
                                data.add(header);
                            }
                            data.addAll(sectionList);
                        }
                    }
                }
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return data;
        }
    }


    /**
     * A null or empty string gives an empty list. Entries that are not objects, or for which
     * TheatreBean.parse returns null, are skipped.
     */
    public static ArrayList<TheatreBean> parseTheatreList(String json) {
        ArrayList<TheatreBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject upObject = jsonArray.optJSONObject(i);
                    if (upObject != null) {
                        TheatreBean userData = TheatreBean.parse(upObject);
                        if (userData != null) {
                            list.add(userData);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Overload for an array that is already parsed; parseSectionData uses it. A null or empty
     * array gives an empty list, and entries are skipped by the same rules as the string version.
     */
    public static ArrayList<TheatreBean> parseTheatreList(JSONArray jsonArray) {
        ArrayList<TheatreBean> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject upObject = jsonArray.optJSONObject(i);
                if (upObject != null) {
                    TheatreBean userData = TheatreBean.parse(upObject);
                    if (userData != null) {
                        list.add(userData);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Unlike the theatre parsers, this passes non-object entries on as null. parseDramaBean then
     * returns null for them and they are skipped.
     */
    public static ArrayList<DramaBean> parseDramaList(String json) {
        ArrayList<DramaBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject upObject = jsonArray.optJSONObject(i);
                    DramaBean userData = parseDramaBean(upObject);
                    if (userData != null) {
                        list.add(userData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * Returns null only for a null object. Missing keys are read through JsonUtil.parseJsonBykey
     * like any other key.
     */
    private static DramaBean parseDramaBean(JSONObject dataObj) {
        if (dataObj != null) {
            DramaBean dramaBean = new DramaBean();
            dramaBean.setId(JsonUtil.parseJsonBykey(dataObj, "id"));
            dramaBean.setTitle(JsonUtil.parseJsonBykey(dataObj, "title"));
            dramaBean.setTitle_pics(JsonUtil.parseJsonBykey(dataObj, "title_pics"));
            dramaBean.setStatus(JsonUtil.parseJsonBykey(dataObj, "status"));
            dramaBean.setVideo_url(JsonUtil.parseJsonBykey(dataObj, "video_url"));
            // "content" is optional. Without it, or with a non-object value, the bean's content is
            // left unset.
            JSONObject car = dataObj.optJSONObject("content");
            if (car != null) {
                DramaBean.DramaContentBean contentBean = parseContentBean(car);
                if (contentBean != null) {
                    dramaBean.setContent(contentBean);
                }
            }
            return dramaBean;
        }
        return null;
    }

    /**
     * Only content_id, bitrate and status are read as ints. filesize, imgwidth, imgheight and
     * duration go through ConvertUtils.toLong. Every other field, including code_filesize and the
     * sample and frame rates, stays a string.
     */
    private static DramaBean.DramaContentBean parseContentBean(JSONObject dataObj) {
        if (dataObj != null) {
            DramaBean.DramaContentBean contentBean = new DramaBean.DramaContentBean();
            contentBean.setContent_id(JsonUtil.parseIntJsonBykey(dataObj, "content_id"));
            contentBean.setTitle(JsonUtil.parseJsonBykey(dataObj, "title"));
            contentBean.setFilepath(JsonUtil.parseJsonBykey(dataObj, "filepath"));
            contentBean.setFilename(JsonUtil.parseJsonBykey(dataObj, "filename"));
            contentBean.setFilesize(ConvertUtils.toLong(JsonUtil.parseJsonBykey(dataObj, "filesize")));
            contentBean.setFiletype(JsonUtil.parseJsonBykey(dataObj, "filetype"));
            contentBean.setImgwidth(ConvertUtils.toLong(JsonUtil.parseJsonBykey(dataObj, "imgwidth")));
            contentBean.setImgheight(ConvertUtils.toLong(JsonUtil.parseJsonBykey(dataObj, "imgheight")));
            contentBean.setCreate_time(JsonUtil.parseJsonBykey(dataObj, "create_time"));
            contentBean.setHost(JsonUtil.parseJsonBykey(dataObj, "host"));
            contentBean.setId(JsonUtil.parseJsonBykey(dataObj, "id"));
            contentBean.setSource_filename(JsonUtil.parseJsonBykey(dataObj, "source_filename"));
            contentBean.setDescription(JsonUtil.parseJsonBykey(dataObj, "description"));
            contentBean.setCode_filesize(JsonUtil.parseJsonBykey(dataObj, "code_filesize"));
            contentBean.setBitrate(JsonUtil.parseIntJsonBykey(dataObj, "bitrate"));
            contentBean.setDuration(ConvertUtils.toLong(JsonUtil.parseJsonBykey(dataObj, "duration")));
            contentBean.setTranscode_time(JsonUtil.parseJsonBykey(dataObj, "transcode_time"));
            contentBean.setAudio_only(JsonUtil.parseJsonBykey(dataObj, "audio_only"));
            contentBean.setVideo_aspect_ratio(JsonUtil.parseJsonBykey(dataObj, "video_aspect_ratio"));
            contentBean.setVideo_resolution(JsonUtil.parseJsonBykey(dataObj, "video_resolution"));
            contentBean.setVideo_frame_rate(JsonUtil.parseJsonBykey(dataObj, "video_frame_rate"));
            contentBean.setAudio_sample_rate(JsonUtil.parseJsonBykey(dataObj, "audio_sample_rate"));
            contentBean.setStatus(JsonUtil.parseIntJsonBykey(dataObj, "status"));
            return contentBean;
        }
        return null;
    }
}
