/*
 * Sends hotline post requests through DataRequestUtil and reacts to the answers. detelePostAction
 * deletes a post or a reply, shows the server message and, on success, sends a local broadcast
 * with action BRACTION so registered receivers learn of the change. getBaseConfig loads feature
 * switches into static fields of HotLineConstants and posts the SMS switch as an event. Both build
 * their URL from api_data by key through ConfigureUtils.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.constants.HotLineConstants;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotLineRequestUtil {

    /**
     * Local broadcast action sent after a successful delete.
     */
    public static final String BRACTION = "HotLineNote_Updata";

    /**
     * isDeleteReplyPost picks both the endpoint and the broadcast: 1 or 4 call the reply-delete
     * endpoint, and any other value calls the post-delete one. mContext must be an Activity when
     * the value is 3 or 4, and on a network error, because it is cast there.
     */
    public static void detelePostAction(final Context mContext, Map<String, String> api_data, String postId, final int isDeleteReplyPost) {
        String url = "";
        if (isDeleteReplyPost == 1 || isDeleteReplyPost == 4) {
            //删除回复
            url = ConfigureUtils.getUrl(api_data, "ghl_post_delete_reply");
        } else {
            //删除帖子
            url = ConfigureUtils.getUrl(api_data, "ghl_post_delete");
        }
        url = url + "&post_id=" + postId;
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    try {
                        // Responses that fail ValidateHelper.isHogeValidData, or whose text has no
                        // "error", are ignored.
                        if (!TextUtils.isEmpty(response) && response.contains("error")) {
                            JSONObject obj = new JSONObject(response);
                            String error = JsonUtil.parseJsonBykey(obj, "error");
                            String message = JsonUtil.parseJsonBykey(obj, "message");
                            // On error "0" the toast shows and the refresh broadcast is sent; any
                            // other code shows the message and sends nothing.
                            if (error.equals("0")) {
                                CustomToast.showToast(mContext, message, 102);
                            } else {
                                CustomToast.showToast(mContext, message, 100);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction(BRACTION);
                            // Value 1 sends refresh with isReduce set, and 2 sends finish. Values
                            // 3 and 4 send finish and also close the current activity; any other
                            // value sends the broadcast with no extras.
                            if (isDeleteReplyPost == 1) {
                                intent.putExtra("upload_state", "refresh");
                                intent.putExtra("isReduce", true);
                            } else if (isDeleteReplyPost == 2) {
                                intent.putExtra("upload_state", "finish");
                            } else if (isDeleteReplyPost == 3 || isDeleteReplyPost == 4) {
                                intent.putExtra("upload_state", "finish");
                                ((Activity) mContext).finish();
                            }
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });
    }


    /**
     * Does nothing when offline. Request failures are ignored, so the constants keep their
     * previous values.
     */
    public static void getBaseConfig(Context mContext, Map<String, String> api_data) {

        if (!Util.isConnected()) {
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "ghl_configSet");
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Empty answers (empty text, "[]", a quoted empty string or null) leave the
                // constants unchanged.
                if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String can_delte_my_post = JsonUtil.parseJsonBykey(jsonObject, "can_delete_my_post");
                        String can_delete_my_comment = JsonUtil.parseJsonBykey(jsonObject, "can_delete_my_comment");
                        String share_notice = JsonUtil.parseJsonBykey(jsonObject, "share_notice");
                        String is_open_sms = JsonUtil.parseJsonBykey(jsonObject, "is_open_sms");
                        String managerClientReply = JsonUtil.parseJsonBykey(jsonObject, "managerClientReply");
                        HotLineConstants.CAN_DELETE_MY_POST = can_delte_my_post;
                        HotLineConstants.CAN_DELETE_MY_COMMENT = can_delete_my_comment;
                        HotLineConstants.SHARE_NOTICE = share_notice;
                        HotLineConstants.IS_OPEN_SMS = is_open_sms;
                        HotLineConstants.MANAGERCLIENTREPLY = managerClientReply;
                        // The SMS switch is also posted on EventUtil under the key is_open_sms for
                        // its listeners.
                        EventUtil.getInstance().post("is_open_sms", "is_open_sms", is_open_sms);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        });

    }

}
