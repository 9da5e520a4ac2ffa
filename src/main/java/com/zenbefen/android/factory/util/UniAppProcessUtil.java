/*
 * Serializes the app's current login, device and host settings from shared static fields into
 * fastjson JSON strings, and parses JSON text into FavorBean and CloudStatisticsShareBean objects
 * with org.json. The getters only read static state, except getAppSystemInfo, which fills the
 * cached device map in UniAppProcessUni on first use. The two parsers swallow parse errors and
 * return null, so callers must check the result.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.constant.UniConstants;
import com.zenbefen.android.factory.util.aidl.UniAppProcessUni;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

public class UniAppProcessUtil {
    /**
     * Returns a JSON object string that holds only the user fields whose value is non-empty, so a
     * missing key means the value is null or empty; with only CUSTOMER_ID set, for example, the
     * result has the single key customer_id. The m2ouid value is read from UniAppProcessUni, not
     * from Variable.
     */
    public static String getUserInfo() {
        JSONObject object;
        object = new JSONObject();
        if (!TextUtils.isEmpty(Variable.CUSTOMER_ID))
            object.put("customer_id", Variable.CUSTOMER_ID);
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN))
            object.put("userTokenKey", Variable.SETTING_USER_TOKEN);
        if (!TextUtils.isEmpty(Variable.SETTING_XY_USER_TOKEN))
            object.put("userXYTokenKey", Variable.SETTING_XY_USER_TOKEN);
        if (!TextUtils.isEmpty(Variable.SETTING_USER_NAME))
            object.put("username", Variable.SETTING_USER_NAME);
        if (!TextUtils.isEmpty(Variable.SETTING_USER_ID))
            object.put("userid", Variable.SETTING_USER_ID);
        if (!TextUtils.isEmpty(Variable.SETTING_USER_AVATAR))
            object.put("picurl", Variable.SETTING_USER_AVATAR);
        if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE))
            object.put("telephone", Variable.SETTING_USER_MOBILE);
        if (!TextUtils.isEmpty(UniAppProcessUni.m2oUid))
            object.put("m2ouid", UniAppProcessUni.m2oUid);
        if (!TextUtils.isEmpty(Variable.IDENTITY_VERIFICATION_ISVERIFY))
            object.put("real_name_certificate", Variable.IDENTITY_VERIFICATION_ISVERIFY);
        if (!TextUtils.isEmpty(Variable.USER_IDENTIFICATION))
            object.put("user_identification", Variable.USER_IDENTIFICATION);
        if (!TextUtils.isEmpty(Variable.USER_REAL_NAME))
            object.put("real_name", Variable.USER_REAL_NAME);
        return object.toString();
    }

    public static String getAppSystemInfo() {
        JSONObject object = new JSONObject();
        try {
            // The device map is built once, from the location at that moment, and kept in the
            // static field, so later calls reuse it even after LAT or LNG change.
            if (null == UniAppProcessUni.deviceInfo) {
                UniAppProcessUni.deviceInfo = Util.getDeviceInfoMap(BaseApplication.getInstance(), Variable.LAT, Variable.LNG);
            }
            object.put("deviceInfo", UniAppProcessUni.deviceInfo);
            // wx_appid falls back to an empty string when the config map has no value at that
            // path.
            object.put(
                    "wx_appid",
                    ConfigureUtils.getMultiValue(ConfigureUtils.config_map,
                            "thirdparty/CompShare/weixin_key", ""));
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned, so deviceInfo can be
            // present without wx_appid.
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Puts the four values without the empty checks used in getUserInfo, so null or empty settings
     * still reach the output.
     */
    public static String getHostInfo() {
        JSONObject object = new JSONObject();
        object.put("host", UniConstants.GLOBAL_DOMAINS);
        object.put("app_key", Variable.APP_KEY);
        object.put("app_secret", Variable.APP_SECRIET);
        object.put("company_id", Variable.CUSTOMER_ID);
        return object.toString();
    }

    /**
     * Produces exactly the same four keys and values as getHostInfo.
     */
    public static String getHttpHeader() {
        JSONObject object = new JSONObject();
        object.put("host", UniConstants.GLOBAL_DOMAINS);
        object.put("app_key", Variable.APP_KEY);
        object.put("app_secret", Variable.APP_SECRIET);
        object.put("company_id", Variable.CUSTOMER_ID);
        return object.toString();
    }

    /**
     * Returns null when the text is not valid JSON; otherwise every FavorBean it returns is
     * stamped with the current time.
     */
    public static FavorBean parseFavorBean(String json) {
        try {
            org.json.JSONObject contentObj = new org.json.JSONObject(json);
            FavorBean favorBean = new FavorBean();

            // Each timestamp is the current epoch milliseconds as a decimal string; the three
            // calls read the clock separately, so they can differ by a millisecond.
            favorBean.setCreate_time(System.currentTimeMillis() + "");
            favorBean.setUpdate_time(System.currentTimeMillis() + "");
            favorBean.setSave_time(System.currentTimeMillis() + "");
            favorBean.setTitle(JsonUtil.parseJsonBykey(contentObj, "title"));
            favorBean.setContent_id(JsonUtil.parseJsonBykey(contentObj, "content_id"));
            favorBean.setApp_uniqueid(JsonUtil.parseJsonBykey(contentObj, "app_uniqueid"));
            favorBean.setMod_uniqueid(JsonUtil.parseJsonBykey(contentObj, "mod_uniqueid"));
            // The same index_pic string feeds both the IndexPicBean and pic1.
            String indexPicStr = JsonUtil.parseJsonBykey(contentObj, "index_pic");
            favorBean.setIndexpic(new IndexPicBean(indexPicStr));
            favorBean.setPic1(indexPicStr);

            // extra is optional: when it is absent or not an object, module_id and outlink stay
            // unset.
            org.json.JSONObject extraObj = contentObj.optJSONObject("extra");
            if (extraObj != null) {
                favorBean.setModule_id(JsonUtil.parseJsonBykey(extraObj, "module_id"));
                favorBean.setOutlink(JsonUtil.parseJsonBykey(extraObj, "outLink"));
            }
            return favorBean;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception, not only a JSON one, makes this return null instead of a bean.
     */
    public static CloudStatisticsShareBean parsePraiseBean(String json) {
        try {
            org.json.JSONObject contentObj = new org.json.JSONObject(json);

            CloudStatisticsShareBean bean = new CloudStatisticsShareBean();
            // content_id is stored as the bean's id.
            bean.setId(JsonUtil.parseJsonBykey(contentObj, "content_id"));
            bean.setModule_id(JsonUtil.parseJsonBykey(contentObj, "module_id"));
            bean.setPraise_num(JsonUtil.parseJsonBykey(contentObj, "praise_num"));

            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
