/*
 * Shared request helpers for repositories and data sources. They move query parameters from a URL
 * into a map, strip the query, sign the map and encode it as a JSON body. MAIN_THREAD posts work
 * to the main looper, and subclasses observe results on it.
 */
package com.nornezo.cbn.network.base.datasource;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.nornezo.cbn.base.config.ConfigUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 数据源共用的请求参数处理：地址参数并入请求体、请求体签名（x-sign）、JSON 请求体、主线程调度
 */
public class RequestHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Each scheduled task is posted to the main Handler, so results arrive on the UI thread in
     * post order.
     */
    private static final Executor MAIN_EXECUTOR = MAIN::post;
    public static final Scheduler MAIN_THREAD = Schedulers.from(MAIN_EXECUTOR);

    /** 把地址中的查询参数放入 map */
    public void addUrlParams(String url, Map<String, String> map) {
        if (url == null) return;
        Uri uri = Uri.parse(url);
        // A parameter name overwrites any entry already in the map, and for a repeated name only
        // its first value is taken.
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (value != null) map.put(name, value);
        }
    }

    /** 去掉查询参数的请求地址 */
    public String getBaseReqUrl(String url) {
        if (url == null) return null;
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /** 参数按 key 排序后 "k=v&k=v"，以模块签名密钥做 HmacSHA256，输出小写十六进制 */
    public String getSignHmacSHA256(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap orders keys, so {b=2, a=1} signs the text "a=1&b=2". A null key makes the
        // TreeMap throw outside the try, and a null value is written as "null".
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = ConfigUtil.getApiSignKey();
            // SecretKeySpec rejects an empty key, so a missing or empty key is replaced before
            // init.
            mac.init(new SecretKeySpec((key == null || key.isEmpty() ? "-" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] bytes = mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff keeps negative bytes as two hex digits, so byte -1 becomes "ff".
            // The 32-byte digest gives 64 characters.
            for (byte b : bytes) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            // Any failure yields an empty signature instead of an exception.
            return "";
        }
    }

    /** map 转 JSON 请求体 */
    public RequestBody getRequestBody(Map<String, String> map) {
        return RequestBody.create(JSON, new Gson().toJson(map));
    }
}
