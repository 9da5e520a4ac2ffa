/*
 * Sends the community's delete and config requests through DataRequestUtil, with URLs that
 * ConfigureUtils.getUrl builds from the caller's api map. getBaseConfig stores three server flags
 * in static CommunityConstants fields. showVisibility reads one of them, so the author's delete
 * entry depends on that config answer having arrived first. After a successful delete,
 * detelePostAction tells the post screens through a local broadcast on BRACTION, with an
 * upload_state extra of refresh or finish.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The community module's shared requests: its base config, deleting a post or reply, and which of
 * the post's manage entries the user may see.
 */
public class CommunityRequestUtil {

    /** Broadcast action the community post screens listen to. */
    public static final String BRACTION = "CommunityNote_Updata";

    /**
     * isDeleteReplyPost picks the endpoint and the follow-up: 1 and 4 delete a reply, others a
     * post; 1 asks the listeners to refresh, 2, 3 and 4 to finish (3 and 4 also close the caller).
     */
    public static void detelePostAction(final Context mContext, Map<String, String> api_data, String postId, final int isDeleteReplyPost) {
        String url;
        if (isDeleteReplyPost == 1 || isDeleteReplyPost == 4) {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_delete_reply");
        } else {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_delete");
        }
        // getUrl always ends in a query string because it appends appid and appkey, so the post id
        // joins with '&'. postId is appended as given, not encoded.
        url = url + "&post_id=" + postId;
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An answer that ValidateHelper rejects ends here, with no toast and no broadcast.
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    return;
                }
                try {
                    // Only an answer containing the text "error" is read. Any other answer, even a
                    // valid one, shows nothing and broadcasts nothing.
                    if (!TextUtils.isEmpty(response) && response.contains("error")) {
                        JSONObject obj = new JSONObject(response);
                        String error = JsonUtil.parseJsonBykey(obj, "error");
                        String message = JsonUtil.parseJsonBykey(obj, "message");
                        // error "0" means success: the message shows and the broadcast follows.
                        // Any other code shows the message and returns before the broadcast, so
                        // listeners keep the post.
                        if (error.equals("0")) {
                            CustomToast.showToast(mContext, message, 102);
                        } else {
                            CustomToast.showToast(mContext, message, 101);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(BRACTION);
                        // For example, 1 sends refresh and 2 sends finish only. 3 and 4 close the
                        // caller and then send finish. Closing the caller needs mContext to be an
                        // Activity, as the error listener's cast also does.
                        if (isDeleteReplyPost == 1) {
                            intent.putExtra("upload_state", "refresh");
                        } else {
                            intent.putExtra("upload_state", "finish");
                            if (isDeleteReplyPost == 3 || isDeleteReplyPost == 4) {
                                ((Activity) mContext).finish();
                            }
                        }
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });
    }

    /** Loads the community's delete and share-notice flags into CommunityConstants; skipped when offline. */
    public static void getBaseConfig(Context mContext, Map<String, String> api_data) {
        // Offline, nothing is requested and the CommunityConstants flags keep the values they had.
        if (!Util.isConnected()) {
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "bbs_configSet");
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Empty-looking answers (blank, [], a quoted empty string or null) leave the flags
                // as they were instead of reaching the JSON parser.
                if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // These are global statics, so the values hold for every later showVisibility
                    // call until the next config answer.
                    CommunityConstants.CAN_DELETE_MY_POST = JsonUtil.parseJsonBykey(jsonObject, "can_delete_my_post");
                    CommunityConstants.CAN_DELETE_MY_COMMENT = JsonUtil.parseJsonBykey(jsonObject, "can_delete_my_comment");
                    CommunityConstants.SHARE_NOTICE = JsonUtil.parseJsonBykey(jsonObject, "share_notice");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * A manager of the post's forum (its title in manageList) sees the settings and delete entries;
     * the post's author sees delete when the community lets authors delete their posts
     * (can_delete_my_post "1"). The last two views, when given, follow the delete entry.
     */
    public static void showVisibility(ArrayList<CommunityBBSBean> manageList, String forumTitle, String userId,
                                      View setLayout, View delLayout, View other1, View other2) {
        boolean manager = false;
        // With no manage list or no forum title the user is never a manager. The first matching
        // title ends the search.
        if (manageList != null && forumTitle != null) {
            for (CommunityBBSBean bean : manageList) {
                if (TextUtils.equals(forumTitle, bean.getTitle())) {
                    manager = true;
                    break;
                }
            }
        }
        // An empty userId never counts as the author, so a post without an author id can't match
        // an unset current user id. The author rule also needs can_delete_my_post from
        // getBaseConfig.
        boolean author = !TextUtils.isEmpty(userId) && TextUtils.equals(userId, Variable.SETTING_USER_ID)
                && TextUtils.equals("1", CommunityConstants.CAN_DELETE_MY_POST);
        // For example, a manager sees settings and delete. An author who isn't a manager sees
        // delete and the two extra views but not settings. Anyone else sees none of them.
        int del = manager || author ? View.VISIBLE : View.GONE;
        Util.setVisibility(setLayout, manager ? View.VISIBLE : View.GONE);
        Util.setVisibility(delLayout, del);
        Util.setVisibility(other1, del);
        Util.setVisibility(other2, del);
    }
}
