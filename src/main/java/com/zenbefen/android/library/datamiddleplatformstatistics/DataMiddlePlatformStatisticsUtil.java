/*
 * Sends statistics events to a data platform over HTTP, guarded by an access token held in static
 * state. init stores the base URL and the token parameters, then requests a token; sendStatistics
 * posts an event only once a token is present, adding the token to the event's parameters. When
 * the event endpoint answers error code 5001, the token is requested again with the saved
 * parameters and the event is posted once more with refreshing switched off, so a rejection leads
 * to at most one retry. All state is static and shared by every caller, so init must have run and
 * its token request must have succeeded before any event is sent.
 */
package com.zenbefen.android.library.datamiddleplatformstatistics;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMiddlePlatformStatisticsUtil {
    private static final String TAG = "DataMiddlePlatformStatisticsUtil";
    /**
     * Set only by init and used as the root of both endpoint URLs.
     */
    private static String baseURL;
    private static final String oauthTokenPath = "api/oauth/token";
    private static final String eventTrackPath = "api/event/track";
    /**
     * Kept from init so that a token refresh after error 5001 can send the same credentials again.
     */
    private static HashMap<String, String> mOauthTokenParamsMap;
    /**
     * Stays null until a token response with error_code "0" arrives; while it is empty, events are
     * dropped rather than queued.
     */
    private static String mAccessToken;

    /**
     * 初始化数据中台统计
     *
     * @param mContext 上下文
     * @param baseURL  数据中台request基地址
     * @param params   请求token参数 例如 {app_id: "", app_secret: ""}
     */
    public static void init(Context mContext, String baseURL, HashMap<String, String> params) {
        // Base URL and params are stored before the token request, so that request and later
        // refreshes find them.
        DataMiddlePlatformStatisticsUtil.baseURL = baseURL;
        mOauthTokenParamsMap = params;
        getOauthToken(mContext, params);
    }

    /**
     * 上传统计数据
     *
     * @param mContext      上下文
     * @param paramsMap 上传参数
     */
    public static void sendStatistics(final Context mContext, final HashMap<String, Object> paramsMap) {
        // Public sends allow one refresh-and-resend when the token has expired.
        sendStatistics(mContext, paramsMap, true);
    }

    /**
     * 上传统计数据
     *
     * @param mContext      上下文
     * @param paramsMap 上传参数
     * @param isRefreshOnExpire 鉴权token过期时是否更新token并再次提交
     */
    private static void sendStatistics(final Context mContext, final HashMap<String, Object> paramsMap,
                                       final boolean isRefreshOnExpire) {
        // With no token yet (init not called, or its request failed), the event is logged and
        // dropped, and it is not retried later.
        if (mAccessToken == null || mAccessToken.isEmpty()) {
            LogUtil.e(TAG, "access_token为空");
            return;
        }
        // The event URL carries no query string; all data goes in the posted map.
        String url = getUrl(baseURL, eventTrackPath, null);
        // The token is written into the caller's own map, which is the same map posted again on
        // resend, where this put replaces the old token with the new one.
        paramsMap.put("access_token", mAccessToken);
        DataRequestUtil.getInstance(mContext).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                LogUtil.e(TAG, "successResponse: " + response);
                // Only bodies that look like a JSON object are inspected; any other success body,
                // or one without error_code, is only logged.
                if (response != null && response.startsWith("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String key = "error_code";
                        if (jsonObject.has(key)) {
                            String errorCodeValue = parseJsonByKey(jsonObject, key);
                            // Only error code 5001 triggers a refresh and resend, and only for a
                            // first send; any other error code is ignored silently.
                            if ("5001".equals(errorCodeValue) && isRefreshOnExpire) {
                                // 5001 The access token is invalid or has expired
                                // 鉴权token过期, 更新token
                                getOauthToken(mContext, mOauthTokenParamsMap, true, paramsMap);
                            }
                        }
                    } catch (JSONException e) {
                        // A body starting with "{" that still fails to parse is rethrown unchecked
                        // from the success callback.
                        throw new RuntimeException(e);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                LogUtil.e(TAG, "errorResponse: " + error);
            }
        }, paramsMap);
    }

    /**
     * 获取鉴权token
     *
     * @param mContext      上下文
     * @param paramsMap 请求token参数 例如 {app_id: "", app_secert: ""}
     */
    private static void getOauthToken(final Context mContext, HashMap<String, String> paramsMap) {
        // Initial fetch: resend is off, so the statistics map is null and never read.
        getOauthToken(mContext, paramsMap, false, null);
    }

    /**
     * 获取鉴权token
     *
     * @param mContext              上下文
     * @param paramsMap         请求token参数 例如 {app_id: "", app_secert: ""}
     * @param isExpireOauthToken 是否过期
     */
    private static void getOauthToken(final Context mContext, HashMap<String, String> paramsMap,
                                      final boolean isExpireOauthToken,
                                      final HashMap<String, Object> paramsStatisticsMap) {
        // The credentials go to the token path as query parameters appended by getUrl, not in a
        // request body.
        DataRequestUtil.getInstance(mContext).request(getUrl(baseURL, oauthTokenPath, paramsMap),
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // 响应中包含access_token, 不写入日志
                        LogUtil.e(TAG, "获取事件上报鉴权token successResponse");
                        if (response != null && response.startsWith("{")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String errorCodeKey = "error_code";
                                String resultKey = "result";
                                // Both error_code and result must be present; a response missing
                                // either leaves the current token unchanged.
                                if (jsonObject.has(errorCodeKey) && jsonObject.has(resultKey)) {
                                    String errorCodeValue = parseJsonByKey(jsonObject, errorCodeKey);
                                    String resultValue = parseJsonByKey(jsonObject, resultKey);
                                    // result must itself be a JSON object string; an empty or
                                    // non-object result (a refused request answers "") throws
                                    // JSONException, caught below.
                                    JSONObject resultJsonObject = new JSONObject(resultValue);
                                    if (TextUtils.equals(errorCodeValue, "0") &&
                                            resultJsonObject.has("access_token")) {
                                        String accessTokenValue = parseJsonByKey(resultJsonObject, "access_token");
                                        if (!TextUtils.equals(mAccessToken, accessTokenValue)) {
                                            mAccessToken =
                                                    parseJsonByKey(resultJsonObject, "access_token");
                                        }
                                        // Resend happens even when the token did not change; a
                                        // resend that is rejected again refreshes no more.
                                        if (isExpireOauthToken) {
                                            // token过期，再次提交上报
                                            sendStatistics(mContext, paramsStatisticsMap, false);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // An answer without a token object leaves the old token; the
                                // message may quote the response, so it is not logged.
                                LogUtil.e(TAG, "获取事件上报鉴权token 响应无效");
                            }
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        LogUtil.e(TAG, "errorResponse: " + error);
                    }
                });
    }

    /**
     * 解析指定的key对应的Json数据
     *
     * @param obj     Json数据
     * @param jsonKey JsonKey值
     */
    public static String parseJsonByKey(JSONObject obj, String jsonKey) {
        // Returns an empty string for a null object or a missing key, so callers compare against
        // literals without null checks; optString turns numbers into text, so an error_code sent
        // as the number 5001 still matches "5001".
        String result = "";
        if (obj != null) {
            if (obj.has(jsonKey)) {
                try {
                    result = obj.optString(jsonKey);
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return result;
    }

    /**
     * Joins base, path and query; for example, base "host" with path "p" and params {a=1, b=2}
     * gives "host/p?a=1&b=2", with pairs in map iteration order and values appended as given.
     */
    public static String getUrl(String baseURL, String path, Map<String, String> params) {
        String requestURL = baseURL;
        //添加请求的path
        if (!TextUtils.isEmpty(path)) {
            // A slash is added only when missing, so the bases "host" and "host/" both give
            // "host/p".
            if (!requestURL.endsWith("/")) {
                requestURL += "/";
            }
            requestURL += path;
        }
        //添加请求的参数
        if (params != null && !params.isEmpty()) {
            // A URL that already has a query keeps it; for example, "host/p?x=1" with {a=1}
            // becomes "host/p?x=1&a=1".
            if (!requestURL.contains("?")) {
                requestURL += "?";
            }

            StringBuilder urlBuilder = new StringBuilder(requestURL);
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // Checking for a trailing "?" means no "&" is put before the first pair after a
                // newly added "?".
                if (!urlBuilder.toString().endsWith("?")) {
                    urlBuilder.append("&");
                }
                urlBuilder.append(entry.getKey());
                urlBuilder.append("=");
                urlBuilder.append(entry.getValue());
            }
            requestURL = urlBuilder.toString();
        }
        return requestURL;
    }

}
