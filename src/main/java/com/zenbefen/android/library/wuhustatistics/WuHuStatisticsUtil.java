/*
 * Sends statistics records to a server whose base address is set once through init. Each record
 * kind (general data, news, member, single data and burying-point events) gets its own fixed path
 * appended to that address. Each public sender builds a header map with a content type and a token
 * generated from the current millisecond time. It then hands the headers and the caller's map to
 * DataRequestUtil's post with two listeners. The listeners only log: a reply is parsed as JSON and
 * its code compared with 200, and errors are logged with the map that was sent, so callers never
 * learn the outcome.
 */
package com.zenbefen.android.library.wuhustatistics;

import android.content.Context;

import app.tracker.TokenGenerator;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state, so every sender shares one base address and no instance is needed.
 */
public class WuHuStatisticsUtil {

    /**
     * Set by init and read by every sender. If it is still null, string concatenation turns the
     * URL into "null" followed by the path. Paths are appended with no separator added, so a base
     * ending in "/" gives base/dataReceive, while one without it fuses the two words.
     */
    private static String baseURL;
    private final static String TAG = "WuHuStatisticsUtil";

    /**
     * Overwrites the shared base; a later call redirects every send made after it.
     */
    public static void init(String baseURL) {
        WuHuStatisticsUtil.baseURL = baseURL;
    }

    /**
     * Builds the same two headers the public senders build inline, but a token failure is
     * swallowed and the token is sent as an empty string instead of being thrown.
     */
    private static Map<String, String> getHeaderParams(long time) {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "multipart/form-data");
        try {
            params.put("token", TokenGenerator.generateToken(String.valueOf(time)));
            LogUtil.e(TAG,"getHeaderParams: 时间戳："+time);
        } catch (Exception e) {
            params.put("token", "");
            LogUtil.e(TAG,"getHeaderParams: 加密token失败"+e);
        }
        return params;
    }

    /**
     * Posts a JSON body through OkGo directly instead of DataRequestUtil, tagging the request with
     * the given context. Only String, Integer, JSONObject and JSONArray values are copied; any
     * other type, or a null value, is skipped. For example, {a=1, b=true} becomes {"a":"1"}. A
     * null parameter map sends no body.
     */
    private static void postWithJSON(Context mContext, final String url, Map<String, String> headerParams, final HGLNet.SuccessResponseListener listener,
                        final HGLNet.ErrorResponseListener errorListener, Map<String, Object> paramses) {
        // The URL goes through ConvertUtils.convertChinese before use, and the header map is
        // turned into OkGo headers by getRequestHeader.
        PostRequest<String> request = OkGo.<String> post(ConvertUtils.convertChinese(url)).headers(getRequestHeader(headerParams)).tag(mContext);
        if (paramses != null) {
            try {
                JSONObject object = new JSONObject();
                Iterator<String> keys = paramses.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = paramses.get(key);
                    if (value instanceof String) {
                        object.put(key, value);
                    } else if (value instanceof Integer) {
                        // Integers are sent as strings, so 5 becomes "5".
                        object.put(key, String.valueOf(value));
                    } else if (value instanceof JSONObject || value instanceof JSONArray) {
                        object.put(key, value);
                    }
                }
                // Reached only if every put succeeded. After a JSONException the request still
                // executes, but with no JSON body.
                request.upJson(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The success listener receives the raw body string. The error listener receives the
        // message prefixed with an empty string, so a null message arrives as the text "null".
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (listener != null) {
                    listener.successResponse(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (errorListener != null) {
                    errorListener.errorResponse("" + response.message());
                }
            }


            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
            }
        });
    }

    /**
     * Produces 11 characters, one for each offset t from 1 to 11 added to the current millisecond
     * time, with the character picked by the residue of that time mod 3. A residue of 1 gives an
     * uppercase letter: with time % 26 equal to 2 that is 65 + 2, "C". A residue of 2 gives the
     * matching lowercase letter from 97. Two calls in the same millisecond return the same text.
     */
    private static String getBoundry() {
        StringBuffer _sb = new StringBuffer();
        for (int t = 1; t < 12; t++) {
            long time = System.currentTimeMillis() + t;
            if (time % 3 == 0) {
                _sb.append((char) time % 9);
            } else if (time % 3 == 1) {
                _sb.append((char) (65 + time % 26));
            } else {
                _sb.append((char) (97 + time % 26));
            }
        }
        return _sb.toString();
    }


    /**
     * Posts to the dataReceive path. The map must be a HashMap, because it is cast to one at the
     * end of the call. It must also be non-null, since the listeners read from it.
     */
    public static void postWithFormData(Context context, final Map<String, Object> map){
        String url = baseURL + "dataReceive";
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "multipart/form-data");
        try {
            // The token comes from the current time in milliseconds. If generation fails, a
            // RuntimeException reaches the caller before any request is made.
            params.put("token", TokenGenerator.generateToken(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        DataRequestUtil.getInstance(context).post(url, 0, params, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // getInt throws if code is missing or not numeric; the catch below then logs
                    // the failure instead of crashing the callback. Any code other than 200 is
                    // logged together with the sent map so the rejected record can be seen.
                    if (jsonObject.getInt("code") == 200){
                        LogUtil.e(TAG,"successResponse: "+response+"表名："+map.get("tableName")+"接口地址："+url);
                    }else {
                        LogUtil.e(TAG,"传递内容："+String.valueOf(map)+" successResponse: "+response+"接口地址："+url);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG,"转换失败"+e);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                try {
                    LogUtil.e(TAG,"传递内容："+String.valueOf(map)+" errorResponse: "+error);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, (HashMap<String, Object>) map);
    }


    // 统计
    public static void postWithNewsFormData(Context context, final Map<String, Object> map){
        // Same flow and rules as postWithFormData, but posts to newsStatisticsDataReceive and
        // first logs the map under the tag "hoge".
        LogUtil.e("hoge","测试newsStatisticsDataReceive:"+map);
        String url = baseURL + "newsStatisticsDataReceive";
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "multipart/form-data");
        try {
            params.put("token", TokenGenerator.generateToken(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        DataRequestUtil.getInstance(context).post(url, 0, params, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        LogUtil.e(TAG,"successResponse: "+response+"表名："+map.get("tableName")+"接口地址："+url);
                    }else {
                        LogUtil.e(TAG,"传递内容："+String.valueOf(map)+" successResponse: "+response+"接口地址："+url);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG,"转换失败"+e);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                try {
                    LogUtil.e(TAG,"传递内容："+String.valueOf(map)+" errorResponse: "+error);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, (HashMap<String, Object>) map);
    }

    //  用来上报用户信息
    public static void postWithFormDataMemberStatistics(Context context, final Map<String, Object> map){
        // Same flow as postWithFormData, sent to memberStatisticsDataReceive, with the map logged
        // under "hoge" before sending.
        String url = baseURL + "memberStatisticsDataReceive";
        Map<String, String> params = new HashMap<>();
        LogUtil.e("hoge","接收会员统计数据数据接口文档postWithFormDataMemberStatistics:"+map);
        params.put("Content-Type", "multipart/form-data");
        try {
            params.put("token", TokenGenerator.generateToken(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        DataRequestUtil.getInstance(context).post(url, 0, params, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        LogUtil.e(TAG,"successResponse: "+response+"表名："+map.get("tableName")+"接口地址："+url);
                    }else {
                        LogUtil.e(TAG,"传递内容："+String.valueOf(map)+" successResponse: "+response+"接口地址："+url);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG,"转换失败"+e);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                try {
                    LogUtil.e(TAG,"传递内容："+String.valueOf(map)+" error: "+error);
                } catch (Exception e) {
                    // Any failure while logging ends up thrown as a RuntimeException, the same as
                    // in the other senders.
                    try {
                        throw new RuntimeException(e);
                    } catch (Exception e1) {
                        throw new RuntimeException(e1);
                    }
                }
            }
        }, (HashMap<String, Object>) map);
    }

    public static void postWithFormDataSingleData(Context context, final Map<String, Object> map){
        // Same flow and rules as postWithFormData, sent to singleDataReceive.
        String url = baseURL + "singleDataReceive";
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "multipart/form-data");
        try {
            params.put("token", TokenGenerator.generateToken(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        DataRequestUtil.getInstance(context).post(url, 0, params, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        LogUtil.e(TAG,"successResponse: "+response+"表名："+map.get("tableName")+"接口地址："+url);
                    }else {
                        LogUtil.e(TAG,"传递内容："+String.valueOf(map)+" successResponse: "+response+"接口地址："+url);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG,"转换失败"+e);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                try {
                    LogUtil.e(TAG,"传递内容："+String.valueOf(map)+" errorResponse: "+error);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, (HashMap<String, Object>) map);
    }

    //埋点数据统计
    public static void sendNewStatistics(Context context, final Map<String, Object> map){
        // Same flow as postWithFormData, sent to buryingPointDataReceive.
        String url = baseURL + "buryingPointDataReceive";
        // Calls toString directly, so a null map throws a NullPointerException here, before the
        // token is made.
        LogUtil.e("hoge","芜湖新的统计需求sendNewStatistics："+map.toString());
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "multipart/form-data");
        try {
            params.put("token", TokenGenerator.generateToken(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        DataRequestUtil.getInstance(context).post(url, 0, params, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        // Unlike the other senders, a successful reply also logs the sent map.
                        LogUtil.e(TAG,"芜湖新的统计需求"+"successResponse: "+response+url+" map:"+String.valueOf(map));
                    }else {
                        LogUtil.e(TAG,"芜湖新的统计需求"+" 传递内容："+String.valueOf(map)+" successResponse: "+response+"接口地址："+url);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG,"转换失败"+e);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                try {
                    LogUtil.e(TAG,"芜湖新的统计需求"+" 传递内容："+String.valueOf(map)+" errorResponse: "+error);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, (HashMap<String, Object>) map);
    }


    /**
     * Converts a plain map into OkGo headers by copying every entry. A null map gives an empty
     * header set rather than an error.
     */
    private static HttpHeaders getRequestHeader(Map<String,String> headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        if (headers == null) {
            return httpHeaders;
        }

        for (String key : headers.keySet()) {
            httpHeaders.put(key, headers.get(key));
        }
        return httpHeaders;
    }

}
