/*
 * Collects logs for one topic and source and writes them as a JSON object with __topic__,
 * __source__ and a __logs__ array holding one object per log.
 */
package com.nornezo.log_service_base.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组日志：来源 topic 与 source，以日志服务的 JSON 格式输出
 */
public class LogGroup {
    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        // A null log is dropped, so the array only holds real entries.
        if (log != null) logs.add(log);
    }

    public String LogGroupToJsonString() {
        JSONObject group = new JSONObject();
        group.put("__topic__", topic);
        group.put("__source__", source);
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            JSONObject item = new JSONObject();
            // The log's content is copied into a fresh object; with no logs the array is empty.
            item.putAll(log.GetContent());
            array.add(item);
        }
        group.put("__logs__", array);
        return group.toJSONString();
    }
}
