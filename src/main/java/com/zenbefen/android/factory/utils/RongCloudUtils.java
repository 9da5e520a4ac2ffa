/*
 * Helpers for chat user data: splitting a query-style string into a key/value map, turning an
 * avatar string into a Uri, and fetching a member profile to refresh the IM user cache.
 * getUserInfo builds the profile URL from configuration and puts the user id into it. On a valid
 * response it reads the id, display name and avatar from the "result" object and hands them to
 * IMManager.refreshUserInfoCache. Every method is static and keeps no shared state.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.factory.IMManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RongCloudUtils {

    public static final String xy_member_info = "api/userInfo/xy_member_info";

    /**
     * Splits on '&' and then on '=', so "a=1&b=2" gives {a=1, b=2}. From "a=1=2" only a=1 is kept.
     * A pair with no value, such as "a=" or "a", is skipped, and a later duplicate key overwrites
     * an earlier one. Input with no '=' gives an empty map. Null is returned only when an
     * exception is caught; for example, a null params throws on contains.
     */
    public static Map<String, String> parseParams(String params) {
        try {
            Map<String, String> map = new HashMap<>();
            if (params.contains("&")) {
                String[] pairs = params.split("&");
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    if (keyValue != null && keyValue.length > 1) {
                        map.put(keyValue[0], keyValue[1]);
                    }
                }
            } else if (params.contains("=")) {
                String[] keyValue = params.split("=");
                if (keyValue != null && keyValue.length > 1) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
            return map;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }


    public static Uri getAvatarUri(String img) {
        if (TextUtils.isEmpty(img)) {
            return null;
        } else {
            return Uri.parse(img);
        }
    }

    /**
     * When img is null or empty, falls back to the string RongGenerate.generateDefaultAvatar
     * builds from the user id and name. Otherwise img is parsed as it stands.
     */
    public static Uri getAvatarUri(Context context, String userId, String userName, String img) {
        String str;
        if (TextUtils.isEmpty(img)) {
            str = RongGenerate.generateDefaultAvatar(context, userId, userName);
        } else {
            str = img;
        }
        return Uri.parse(str);
    }



    /**
     * Asynchronous: the method returns at once, and the cache changes only inside the success
     * callback. user_id must be non-null, because String.replace throws on a null replacement.
     */
    public static void getUserInfo(final Context context, String user_id) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.config_map, xy_member_info);
        // Every "{id}" in the configured template is replaced. A template without the placeholder
        // is requested unchanged.
        url = url.replace("{id}", user_id);
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                LogUtil.e(s);
                // A response that fails this check is dropped after its raw body has been logged.
                if (ValidateHelper.isHogeValidData(context, s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String userString = JsonUtil.parseJsonBykey(object, "result");
                        // Only a JSON object string under "result" is parsed. An empty value or an
                        // array leaves the cache untouched.
                        if (!TextUtils.isEmpty(userString) && userString.startsWith("{")) {
                            JSONObject userObject = new JSONObject(userString);
                            String rc_user_id = JsonUtil.parseJsonBykey(userObject, "id");
                            String name = JsonUtil.parseJsonBykey(userObject, "member_name");
                            String nick_name = JsonUtil.parseJsonBykey(userObject, "member_nickname");
                            // The nickname is passed first and member_name second.
                            String showName = ConvertUtils.outFirstNotEmpty(nick_name, name);
                            String photo = JsonUtil.parseJsonBykey(userObject, "member_avatar");
                            // The cache key is the id from the response, not the user_id that was
                            // requested.
                            IMManager.refreshUserInfoCache(context, rc_user_id, showName, photo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                // Errors are only logged; callers get no signal.
                LogUtil.e(s);
            }
        });
    }
}
