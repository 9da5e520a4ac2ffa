/*
 * Sends comment requests to addresses read from ConfigureUtils.api_map and reports the results
 * through LiveData. getCommentCount and likeComment write into a LiveData the caller passes in,
 * while createComment publishes on one this view model owns. Every request carries an
 * Authorization header that headers() builds from Variable.SETTING_XY_USER_TOKEN at call time, so
 * the next request picks up a changed token. Results use setValue, which LiveData allows only on
 * the main thread, so these callbacks rely on DataRequestUtil calling them there.
 */
package com.zenbefen.android.factory.comment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.XYBaseRespDefault;
import com.zenbefen.android.factory.comment.bean.XYCommentCountParam;
import com.zenbefen.android.factory.comment.bean.XYCreateCommentParam;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Comments kept by the XY member centre: counts a content's comments and posts new ones, at the
 * addresses the app's api config names (xy_comment/count_url, xy_comment/create_url), with the
 * member's XY token.
 */
public class XYCommentViewModel extends ViewModel {
    /**
     * Observers see null when no create address is configured or the reply cannot be parsed, an
     * XYBaseRespDefault with only a message on a request error, and the parsed reply otherwise.
     */
    private final MutableLiveData<XYBaseRespDefault> createCommentLiveData = new MutableLiveData<>();

    public MutableLiveData<XYBaseRespDefault> getCreateCommentLiveData() {
        return createCommentLiveData;
    }

    public void getCommentCount(XYCommentCountParam param, final MutableLiveData<String> result) {
        Map<String, String> query = new HashMap<>();
        query.put("source_type", param.getSource_type());
        query.put("content_id", param.getContent_id());
        query.put("module_id", param.getModule_id());
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "xy_comment/count_url", query);
        // With no configured address, the method returns without touching result, so observers
        // receive nothing at all.
        if (Util.isEmpty(url)) {
            return;
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, 0, headers(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Reads data.count from the reply: {"data":{"count":5}} yields "5", a reply
                    // without data or count yields "0", and text that is not JSON lands in the
                    // catch and also yields "0".
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    result.setValue(data != null ? data.optString("count", "0") : "0");
                } catch (Exception e) {
                    result.setValue("0");
                }
            }
        }, null);
    }

    public void createComment(XYCreateCommentParam param) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "xy_comment/create_url");
        if (Util.isEmpty(url)) {
            // Published at once so that observers always get an answer; they must treat null as a
            // failure.
            createCommentLiveData.setValue(null);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("content", param.getContent());
        body.put("content_type", param.getContent_type());
        body.put("source_type", param.getSource_type());
        body.put("content_id", param.getContent_id());
        body.put("module_id", param.getModule_id());
        // Optional fields are added only when set, so they are never sent as null; target_content
        // goes as a JSON string made by Gson, not as a nested object.
        if (param.getTarget_content() != null) {
            body.put("target_content", new Gson().toJson(param.getTarget_content()));
        }
        if (param.getComment_id() != null) {
            body.put("comment_id", param.getComment_id());
        }
        if (param.getSite_id() != null) {
            body.put("site_id", param.getSite_id());
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).post(url, 1, headers(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                XYBaseRespDefault resp;
                try {
                    // A reply that is not valid JSON throws and is published as null; a valid
                    // reply is published even when its error_code reports a failure, so observers
                    // must check the code themselves.
                    resp = new Gson().fromJson(response, XYBaseRespDefault.class);
                } catch (Exception e) {
                    resp = null;
                }
                createCommentLiveData.setValue(resp);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Carries the listener's error text only, so its error_code stays 0.
                XYBaseRespDefault resp = new XYBaseRespDefault();
                resp.setError_message(error);
                createCommentLiveData.setValue(resp);
            }
        }, body);
    }

    /** Likes or un-likes a comment at xy_comment/like_url; the result says whether the centre took it. */
    public void likeComment(com.zenbefen.android.factory.comment.bean.XYLikeCommentParam param, final MutableLiveData<Boolean> result) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "xy_comment/like_url");
        // Emptiness is checked on the raw configured value from getMultiValue, with "" as its
        // default, rather than on url; when it is empty, result gets false and no request is made.
        if (Util.isEmpty(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "xy_comment/like_url", ""))) {
            result.setValue(false);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("type", param.getType());
        body.put("source_type", param.getSource_type());
        body.put("comment_id", param.getComment_id());
        DataRequestUtil.getInstance(BaseApplication.getInstance()).post(url, 1, headers(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Any answer that reaches the success listener counts as true; the reply body is
                // not read.
                result.setValue(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                result.setValue(false);
            }
        }, body);
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Variable.SETTING_XY_USER_TOKEN);
        return headers;
    }
}
