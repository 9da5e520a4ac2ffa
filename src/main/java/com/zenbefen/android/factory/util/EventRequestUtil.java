/*
 * Sends post-management requests to the forum endpoints, turns their JSON replies into toasts and
 * local broadcasts, and decides which management controls a post screen shows. setPostStatus,
 * manageAction and detelePostAction each build a URL from api_data and run it through
 * DataRequestUtil with the application context. When a reply's error field is "0", each of them
 * announces the change with a BRACTION broadcast that carries an upload_state extra. getBaseConfig
 * fills static flags in EventConstants that showVisibility later reads, so the config call has to
 * finish before the delete control can appear. isManager and showVisibility use the same title
 * match against the management list.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.EventBBSBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRequestUtil {

    /**
     * Action shared by the broadcasts of all three post requests; receivers tell the cases apart
     * by the upload_state extra.
     */
    public static final String BRACTION = "Event_Updata";//本地广播

    public static void setPostStatus(final Context context, Map<String, String> api_data, String post_id, String set_type, String set_value) {
        // Requests and toasts use the application context; the caller's context is kept only so
        // the error listener can show a failure on an Activity.
        final Context mContext = BaseApplication.getInstance();
        StringBuilder url = new StringBuilder(ConfigureUtils.getUrl(api_data, "bbs_post_update_type"));
        url.append("&id=").append(post_id);
        // The query ends with &id=<post_id>&type=<set_type>&value=<set_value>, appended in that
        // order to the configured bbs_post_update_type URL.
        url.append("&type=").append(set_type).append("&value=").append(set_value);
        DataRequestUtil.getInstance(mContext).request(url.toString(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    if (!TextUtils.isEmpty(response)) {
                        // Only replies whose text contains "error" are parsed; any other valid
                        // reply is dropped with no toast and no broadcast.
                        if (response.contains("error")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String error = JsonUtil.parseJsonBykey(json, "error");
                                String message = JsonUtil.parseJsonBykey(json, "message");
                                if (error.equals("0")) {
                                    if (TextUtils.isEmpty(message)) {
                                        message = "操作成功";
                                    }
                                    CustomToast.showToast(mContext, message, 102);
                                    Intent intent = new Intent();
                                    intent.setAction(BRACTION);
                                    intent.putExtra("upload_state", "refresh");
                                    // from_setStatus marks this refresh as coming from a status
                                    // change; the refresh that manageAction sends has no such
                                    // extra.
                                    intent.putExtra("from_setStatus", true);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                                } else {
                                    // A non-zero error shows ErrorText only when the reply has
                                    // that key with a non-empty value, and no broadcast is sent.
                                    if (response.contains("ErrorText")) {
                                        String ErrorText = JsonUtil.parseJsonBykey(json, "ErrorText");
                                        if (!TextUtils.isEmpty(ErrorText))
                                            CustomToast.showToast(mContext, ErrorText, Toast.LENGTH_SHORT);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed JSON reply is only logged, and the caller gets no
                                // signal either way.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Failures are shown only when the caller passed an Activity; with any other
                // context the error is dropped.
                if (context instanceof Activity) {
                    ValidateHelper.showFailureError((Activity) context, error);
                }
            }
        });
    }

    /**
     * 讨论管理命令
     */
    public static void manageAction(final Context context, Map<String, String> api_data, final String manageaction, String post_id) {
        final Context mContext = BaseApplication.getInstance();
        StringBuilder url = new StringBuilder(ConfigureUtils.getUrl(api_data, "bbs_post_update_post"));
        // Appends &status=<manageaction>&post_id=<post_id> to the bbs_post_update_post URL.
        url.append("&status=").append(manageaction).append("&post_id=").append(post_id);
        DataRequestUtil.getInstance(mContext).request(url.toString(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    if (!TextUtils.isEmpty(response)) {

                        if (response.contains("error")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String error = JsonUtil.parseJsonBykey(json, "error");
                                String message = JsonUtil.parseJsonBykey(json, "message");
                                // The message toast needs error "0", but the broadcast below is
                                // sent whatever value error holds.
                                if (error.equals("0")) {
                                    CustomToast.showToast(mContext, message, 102);
                                }

                                //发布本地区广播
                                Intent intent = new Intent();
                                intent.setAction(BRACTION);
                                // manageaction "1" maps to refreshPass and "2" to refresh; any
                                // other value sends BRACTION with no upload_state extra.
                                if (manageaction.equals("1")) {
                                    intent.putExtra("upload_state", "refreshPass");
                                } else if (manageaction.equals("2")) {
                                    intent.putExtra("upload_state", "refresh");
                                }


                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (context instanceof Activity) {
                    ValidateHelper.showFailureError((Activity) context, error);
                }
            }
        });
    }

    /**
     * 删除主贴 回复  板块
     */
    public static void detelePostAction(final Context context, Map<String, String> api_data, String post_id, final int isDeleteReplyPost) {
        final Context mContext = BaseApplication.getInstance();
        StringBuilder url;
        // Modes 1 and 4 go to bbs_post_delete_reply and every other value goes to bbs_post_delete;
        // both endpoints take the same post_id parameter.
        if (isDeleteReplyPost == 1 || isDeleteReplyPost == 4) {
            url = new StringBuilder(ConfigureUtils.getUrl(api_data, "bbs_post_delete_reply"));
        } else {
            url = new StringBuilder(ConfigureUtils.getUrl(api_data, "bbs_post_delete"));
        }
        url.append("&post_id=").append(post_id);
        DataRequestUtil.getInstance(mContext).request(url.toString(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    if (!TextUtils.isEmpty(response)) {
                        if (response.contains("error")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String error = JsonUtil.parseJsonBykey(json, "error");
                                String message = JsonUtil.parseJsonBykey(json, "message");
                                if (error.equals("0")) {
                                    CustomToast.showToast(mContext, message, 102);
                                }

                                //发布本地区广播
                                Intent intent = new Intent();
                                intent.setAction(BRACTION);

                                // Unlike manageAction, a non-zero error ends here, so a failed
                                // delete sends no broadcast and closes nothing.
                                if (!error.equals("0")) {
                                    return;
                                }

                                // Mode 1 asks for a refresh and sets isReduce. Modes 2, 3 and 4
                                // ask for finish, and 3 and 4 also finish the caller, so for those
                                // modes context must be an Activity. Any other mode broadcasts
                                // without upload_state.
                                if (isDeleteReplyPost == 1) {
                                    //回复帖子
                                    intent.putExtra("upload_state", "refresh");
                                    intent.putExtra("isReduce", true);
                                } else if (isDeleteReplyPost == 2) {
                                    //主贴评论
                                    intent.putExtra("upload_state", "finish");
                                } else if (isDeleteReplyPost == 3 || isDeleteReplyPost == 4) {
                                    //板块主贴
                                    intent.putExtra("upload_state", "finish");
                                    ((Activity) context).finish();
                                }

                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (context instanceof Activity) {
                    ValidateHelper.showFailureError((Activity) context, error);
                }
            }
        });
    }

    /**
     * 控制评论管理的显示和隐藏
     *
     * @param manageList excerpt_set下的set集合
     * @param title      excerpt_set下的title
     * @param userId     借口返回CreateUserInfo下的userId相同则为自己的帖子
     */
    public static void showVisibility(ArrayList<EventBBSBean> manageList, String title, String userId, LinearLayout setLayout, LinearLayout delLayout, View top_setLine, View top_delLine) {
        // setLayout is settled first because the delete branch below reads its visibility. It
        // starts hidden and becomes visible when any entry's title equals title, and the loop does
        // not stop at the first match.
        if (manageList != null && manageList.size() > 0) {
            Util.setVisibility(setLayout, View.GONE);
            // The top divider lines may be null and are skipped then; the two layouts themselves
            // must not be null.
            if (top_setLine != null) {
                Util.setVisibility(top_setLine, View.GONE);
            }
            for (int i = 0, z = manageList.size(); i < z; i++) {
                // A non-empty list with no matching title leaves setLayout hidden. title must not
                // be null.
                if (title.equals(manageList.get(i).getTitle())) {
                    Util.setVisibility(setLayout, View.VISIBLE);
                    if (top_setLine != null) {
                        Util.setVisibility(top_setLine, View.VISIBLE);
                    }
                }
            }
        } else {
            Util.setVisibility(setLayout, View.GONE);
            if (top_setLine != null) {
                Util.setVisibility(top_setLine, View.GONE);
            }
        }
        // delLayout shows only when userId equals the signed-in user id, setLayout stayed hidden
        // and CAN_DELETE_MY_POST is "1", so the two controls never show together. Example: an
        // owner with no matching title and the flag at "1" sees delete, while the same owner with
        // a matching title sees only the set control.
        if (!Variable.SETTING_USER_ID.equals(userId) || setLayout.getVisibility() == View.VISIBLE) {
            Util.setVisibility(delLayout, View.GONE);
            if (top_delLine != null) {
                Util.setVisibility(top_delLine, View.GONE);
            }
        } else {
            // TextUtils.equals accepts a null flag, so an unset value simply hides the control.
            if (TextUtils.equals("1", EventConstants.CAN_DELETE_MY_POST)) {
                Util.setVisibility(delLayout, View.VISIBLE);
                if (top_delLine != null) {
                    Util.setVisibility(top_delLine, View.VISIBLE);
                }
            } else {
                Util.setVisibility(delLayout, View.GONE);
                if (top_delLine != null) {
                    Util.setVisibility(top_delLine, View.GONE);
                }
            }
        }
    }

    /**
     * 判断是否有管理帖子的权限
     *
     * @param manageList excerpt_set下的set集合
     * @param title      excerpt_set下的title
     */
    public static boolean isManager(ArrayList<EventBBSBean> manageList, String title) {
        // A null or empty title never matches, even against entries with empty titles; otherwise
        // the method returns true on the first equal title.
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        if (manageList != null && manageList.size() > 0) {
            for (int i = 0, z = manageList.size(); i < z; i++) {
                if (title.equals(manageList.get(i).getTitle())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void getBaseConfig(final Context mContext,Map<String, String> api_data){
        // When offline, no request is made and the EventConstants flags keep their current values.
        if(!Util.isConnected()){
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "bbs_configSet");
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Empty bodies, "[]", a quoted empty string and "null" in any letter case are
                // skipped before parsing.
                if (!TextUtils.isEmpty(response) && !response.equals("[]") && !response.equals("\"\"") && !response.equalsIgnoreCase("null")){
                    try {
                        JSONObject json = new JSONObject(response);
                        String can_delete_my_post = JsonUtil.parseJsonBykey(json,"can_delete_my_post");
                        String can_delete_my_comment = JsonUtil.parseJsonBykey(json,"can_delete_my_comment");
                        String share_notice = JsonUtil.parseJsonBykey(json,"share_notice");
                        // These static fields are global state; CAN_DELETE_MY_POST is the one
                        // showVisibility reads to allow the delete control.
                        EventConstants.CAN_DELETE_MY_POST = can_delete_my_post;
                        EventConstants.CAN_DELETE_MY_COMMENT = can_delete_my_comment;
                        EventConstants.SHARE_NOTICE = share_notice;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            // Request failures are ignored, which leaves the earlier flag values in place.
            @Override
            public void errorResponse(String error) {
            }
        });
    }
}
