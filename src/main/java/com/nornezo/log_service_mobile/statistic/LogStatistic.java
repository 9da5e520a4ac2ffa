/*
 * Builds analytics Log records for mobile app events and hands each one to uploadLog from
 * BaseLogStatistic. Instances are cached per project name in a static map, and getInstance() with
 * no argument uses the "default" project. Every event method follows the same path: getCommonArgs
 * turns the caller's user_properties JSON into a Log through the base class, the method adds
 * event_name and its own fields, then uploads. When getConfig() returns null, getCommonArgs skips
 * the config-derived fields, so the Log carries only what the base class put in.
 */
package com.nornezo.log_service_mobile.statistic;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.model.Log;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.log_service_base.statistic.BaseLogStatistic;
import com.nornezo.log_service_base.tools.JsonStringTools;
import com.nornezo.log_service_mobile.Config;
import com.nornezo.log_service_mobile.model.AuthorPlayInfo;
import com.nornezo.log_service_mobile.model.VideoPlayInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @函数: 统计引擎Mobile版
 * @包名: com.nornezo.log_service_mobile.statistic
 **/
public class LogStatistic extends BaseLogStatistic {

    /**
     * One instance per project name, filled lazily by getInstance(String); entries are never
     * removed.
     */
    private static Map<String, LogStatistic> mInstanceMap = new HashMap<String, LogStatistic>();

    /**
     * 多项目实例初始化
     */
    public LogStatistic(String project) {
        super(project);
    }

    public static LogStatistic getInstance() {

        return getInstance("default");

    }

    /**
     * Returns the cached instance for this project, creating and storing it on first use, so
     * repeated calls with "default" yield the same object and the same base-class state.
     */
    public static LogStatistic getInstance(String project) {

        LogStatistic instance = mInstanceMap.get(project);
        if (instance == null) {
            instance = new LogStatistic(project);
            mInstanceMap.put(project, instance);
        }
        return instance;

    }

    /**
     * Runs the base initialisation first, then logs the mobile SDK version from Config.
     */
    @Override
    public void init(Context context, LogStatisticConfig config) {
        super.init(context, config);
        SLSLog.logInfo("SLS MOBILE VERSION = "+ Config.SLS_SDK_VERSION);
    }

    /************************* 创建日志对象公共属性**********************************/

    public Log getCommonArgs(String jsonStr) {

        // The base class builds the Log from the caller's JSON string; the fields below are added
        // on top of it.
        Log log = getLogWithCommonArgs(jsonStr);
        // With no config, none of the seven fields below are added, and the Log goes out with only
        // the base-class content.
        if (getConfig() != null) {
            log.PutContent("terminal", getConfig().getTerminal());
            log.PutContent("project_id", getConfig().getProject_id());
            log.PutContent("tvid9", getConfig().getTvid9());
            log.PutContent("tvid", getConfig().getTvid());
            log.PutContent("app_version", getConfig().getApp_version());
            log.PutContent("count_version", getConfig().getCount_version());
            // String concatenation turns the inherited session_id into text whatever its type.
            log.PutContent("session_id", session_id + "");
        }

        return log;
    }

    /***************************公共事件类型**********************************************/

    public void regist(String user_properties) {

        String event_name = "regist";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);

        uploadLog(newLog);

    }

    /**
     * Records a load event, storing get_from under the key "call" rather than under its own name.
     */
    public void load(String get_from, String user_properties) {

        String event_name = "load";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("call", get_from);

        uploadLog(newLog);

    }


    /**
     * Sends app_duration as given; no unit or format is checked here.
     */
    public void appEnd(String app_duration, String user_properties) {

        String event_name = "appEnd";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("app_duration", app_duration);

        uploadLog(newLog);

    }


    /***************************业务事件类型**********************************************/

    public void videoPlay(VideoPlayInfo playInfo,
                          String play_id,
                          String begin_position,
                          String current_position,
                          String video_speed,
                          String player_form,
                          String trigger_status,
                          String real_play_time,
                          String user_properties) {

        String event_name = "videoPlay";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);

        if (null != playInfo) {
            // The Log returned by updateDataToLog replaces newLog, so the fields below go onto
            // whatever object it returns.
            newLog = playInfo.updateDataToLog(newLog);
        }

        newLog.PutContent("play_id", play_id);
        newLog.PutContent("begin_position", begin_position);
        newLog.PutContent("current_position", current_position);
        newLog.PutContent("video_speed", video_speed);
        newLog.PutContent("player_form", player_form);
        newLog.PutContent("trigger_status", trigger_status);
        newLog.PutContent("real_play_time", real_play_time);

        uploadLog(newLog);
    }

    /**
     * Same shape as videoPlay, but with AuthorPlayInfo and a play_scene field in place of the
     * position and speed fields.
     */
    public void authorPlay(AuthorPlayInfo playInfo,
                           String play_id,
                           String play_scene,
                           String trigger_status,
                           String real_play_time,
                           String user_properties) {

        String event_name = "authorPlay";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);

        if (null != playInfo) {
            newLog = playInfo.updateDataToLog(newLog);
        }

        newLog.PutContent("play_id", play_id);
        newLog.PutContent("play_scene", play_scene);
        newLog.PutContent("trigger_status", trigger_status);
        newLog.PutContent("real_play_time", real_play_time);

        uploadLog(newLog);

    }

    /**
     * Records a page view with the current and previous page's type and name, plus how long the
     * page was viewed.
     */
    public void pageView(String read_id,
                         String trigger_status,
                         String view_duration,
                         String page_type,
                         String page_name,
                         String pre_page_type,
                         String pre_page_name,
                         String user_properties) {

        String event_name = "pageView";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("read_id", read_id);
        newLog.PutContent("trigger_status", trigger_status);
        newLog.PutContent("view_duration", view_duration);
        newLog.PutContent("page_type", page_type);
        newLog.PutContent("page_name", page_name);
        newLog.PutContent("pre_page_type", pre_page_type);
        newLog.PutContent("pre_page_name", pre_page_name);

        uploadLog(newLog);

    }


    /**
     * Records a click with item and module position, type and name, plus the page it happened on;
     * all values pass through as strings.
     */
    public void click(String item_pos,
                      String item_name,
                      String item_id,
                      String item_type,
                      String item_content,
                      String module_pos,
                      String module_type,
                      String module_name,
                      String page_type,
                      String page_name,
                      String user_properties) {


        String event_name = "click";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("item_pos", item_pos);
        newLog.PutContent("item_name", item_name);
        newLog.PutContent("item_id", item_id);
        newLog.PutContent("item_type", item_type);
        newLog.PutContent("item_content", item_content);
        newLog.PutContent("module_pos", module_pos);
        newLog.PutContent("module_type", module_type);
        newLog.PutContent("module_name", module_name);
        newLog.PutContent("page_type", page_type);
        newLog.PutContent("page_name", page_name);

        uploadLog(newLog);

    }

    /**
     * Each search method writes its arguments as separate Log contents next to the common fields.
     */
    public void search(String search_word, String user_properties) {

        String event_name = "search";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("search_word", search_word);

        uploadLog(newLog);

    }

    public void searchResult(String result_type, String result_id, String result_content, String user_properties) {

        String event_name = "searchResult";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("result_type", result_type);
        newLog.PutContent("result_id", result_id);
        newLog.PutContent("result_content", result_content);

        uploadLog(newLog);

    }

    /**
     * Records the outcome of a named state as a pair of strings.
     */
    public void stateResult(String state_name, String state_result, String user_properties) {

        String event_name = "stateResult";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("state_name", state_name);
        newLog.PutContent("state_result", state_result);

        uploadLog(newLog);

    }

    /**
     * Records that a popup was shown, by name and type.
     */
    public void popUp(String popup_name, String popup_type, String user_properties) {

        String event_name = "popUp";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("popup_name", popup_name);
        newLog.PutContent("popup_type", popup_type);

        uploadLog(newLog);

    }

    /**
     * Unlike most event methods, puts its fields into the user_properties JSON before the Log is
     * built, instead of adding them as separate contents afterwards.
     */
    public void bigScreen(String type, String object_id, String object_name, String user_properties) {

        String event_name = "bigScreen";

        JSONObject obj = JsonStringTools.getObjectByStr(user_properties);
        // Null arguments become empty strings, so each of the three keys is always present in the
        // JSON; a caller key of the same name is overwritten.
        obj.put("type", type == null ? "" : type);
        obj.put("object_id", object_id == null ? "" : object_id);
        obj.put("object_name", object_name == null ? "" : object_name);

        Log newLog = getCommonArgs(obj.toJSONString());

        newLog.PutContent("event_name", event_name);

        uploadLog(newLog);

    }

    /**
     * Same approach as bigScreen: the five share fields are merged into the user_properties JSON,
     * with null replaced by an empty string.
     */
    public void share(String object_type, String object_id, String object_name, String sub_name, String landing, String user_properties) {

        String event_name = "share";

        JSONObject obj = JsonStringTools.getObjectByStr(user_properties);
        obj.put("object_type", object_type == null ? "" : object_type);
        obj.put("object_id", object_id == null ? "" : object_id);
        obj.put("object_name", object_name == null ? "" : object_name);
        obj.put("sub_name", sub_name == null ? "" : sub_name);
        obj.put("landing", landing == null ? "" : landing);

        // The merged JSON is re-serialised and passed to getCommonArgs, so these fields reach the
        // Log through the base-class path.
        Log newLog = getCommonArgs(obj.toJSONString());

        newLog.PutContent("event_name", event_name);

        uploadLog(newLog);

    }

    /**
     * Records an error with two code strings, a message and the module that raised it.
     */
    public void error(String err_code1, String err_code2, String err_msg, String err_module, String user_properties) {

        String event_name = "error";

        Log newLog = getCommonArgs(user_properties);

        newLog.PutContent("event_name", event_name);
        newLog.PutContent("err_code1", err_code1);
        newLog.PutContent("err_code2", err_code2);
        newLog.PutContent("err_msg", err_msg);
        newLog.PutContent("err_module", err_module);

        uploadLog(newLog);

    }


}
