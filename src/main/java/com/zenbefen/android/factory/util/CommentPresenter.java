/*
 * Both calls put content_id and type into a query, build the address from the api config, and send
 * it through the shared data request. Answers come back on the caller's listener, and failures
 * carry the raw response or error text. The list call checks the response first and maps its data
 * to comment beans. The count call reads the count from the data object.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a content's comments and their count from the comment interface the app's api config
 * names (comment/commentList_url, comment/commentCount_url).
 */
public class CommentPresenter {

    public interface OnCommentListResp {
        void successResponse(ArrayList<CommentBean> commentList);

        void errorResponse(String msg);
    }

    public interface OnCommentCountResp {
        void successResponse(String msg);

        void errorResponse(String msg);
    }

    /**
     * Used both to get the shared request instance and for the response check.
     */
    private final Context mContext;

    public CommentPresenter(Context context) {
        mContext = context;
    }

    /** One page of the content's comments; the page is chosen by the offset in params. */
    public void loadCommentList(String contentId, String type, Map<String, String> params, final OnCommentListResp resp) {
        // The caller's map is copied, so it is never changed. content_id and type are put after
        // the copy, so they override any entries of the same name.
        Map<String, String> query = new HashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        query.put("content_id", contentId);
        query.put("type", type);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/commentList_url", query);
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A response that fails the check goes to errorResponse, with the whole response
                // text as the message.
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    resp.errorResponse(response);
                    return;
                }
                resp.successResponse(JsonUtil.getJsonList(JsonUtil.getResponseDate(response), CommentBean.class));
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                resp.errorResponse(error);
            }
        });
    }

    public void getCommentCount(String contentId, String type, final OnCommentCountResp resp) {
        Map<String, String> query = new HashMap<>();
        query.put("content_id", contentId);
        query.put("type", type);
        // Unlike the list call, no extra parameters are sent.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/commentCount_url", query);
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    // A missing data object or count gives "0".
                    resp.successResponse(data != null ? data.optString("count", "0") : "0");
                } catch (Exception e) {
                    // Text that is not a JSON object is reported as an error carrying the
                    // response.
                    resp.errorResponse(response);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                resp.errorResponse(error);
            }
        });
    }
}
