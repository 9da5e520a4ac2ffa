/*
 * Decides whether a back-end answer is usable data, using one set of error rules for every entry
 * point. The text is trimmed and parsed as JSON. A non-empty array always passes. An object passes
 * only when errorText finds no error in it. The boolean overloads decide whether an error message
 * is shown as a toast. showFailureError and getValidDataStyle2 use the same errorText lookup, so
 * all of them pick the error message in the same way.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks of the back end's answers. An answer is valid when it is JSON and carries no error: an
 * object with "ErrorCode"/"error_code" (non-zero), "ErrorText", or a "code" other than 0/200 is
 * an error, whose message is shown unless the caller asks for silence.
 */
public class ValidateHelper {

    public static boolean isValidData(Context context, String response) {
        return isValidData(context, response, true);
    }

    public static boolean isValidData(Context context, String response, boolean showToast) {
        // Empty text, the literal "null" and an empty array are refused before any parsing, and no
        // toast is shown for them.
        if (TextUtils.isEmpty(response) || "null".equals(response.trim()) || "[]".equals(response.trim())) return false;
        String t = response.trim();
        try {
            // Arrays are never checked for error fields and never show a toast; one element is
            // enough to pass.
            if (t.startsWith("[")) {
                return new JSONArray(t).length() > 0;
            }
            JSONObject obj = new JSONObject(t);
            String error = errorText(obj);
            if (error != null) {
                if (showToast) CustomToast.showToast(context, error);
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Behaves exactly like isValidData, so changing isValidData changes both.
     */
    public static boolean isHogeValidData(Context context, String response) {
        return isValidData(context, response, true);
    }

    public static boolean isHogeValidData(Context context, String response, boolean showToast) {
        return isValidData(context, response, showToast);
    }

    /** The "data" of a valid {code, data} answer, or "" for an error. */
    public static String getValidDataStyle2(Context context, String response) {
        // Validation runs with the toast on, so an error answer shows its message before "" is
        // returned.
        if (!isValidData(context, response, true)) return "";
        try {
            JSONObject obj = new JSONObject(response);
            // For example, {"code":0,"data":{"a":1}} gives {"a":1} as text, while an object
            // without "data" gives the whole answer back.
            return obj.has("data") ? obj.optString("data") : response;
        } catch (Exception e) {
            // A non-empty array answer passes validation but fails as an object here, so it also
            // ends up as "".
            return "";
        }
    }

    /**
     * Falls back to the network-failure text when error is empty, is not a JSON object, or carries
     * no recognised error.
     */
    public static void showFailureError(Context context, String error) {
        String msg = "网络连接失败";
        if (!TextUtils.isEmpty(error)) {
            try {
                String e = errorText(new JSONObject(error));
                if (e != null) msg = e;
            } catch (Exception ignored) {
            }
        }
        CustomToast.showToast(context, msg);
    }

    private static String errorText(JSONObject obj) {
        // ErrorCode takes priority over error_code, and numbers come back as text. For example,
        // {"error_code":1001,"message":"x"} gives code "1001" and the error "x".
        String code = obj.optString("ErrorCode", obj.optString("error_code", ""));
        if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
            return obj.optString("ErrorText", obj.optString("error_message", obj.optString("message", code)));
        }
        // Any ErrorText counts as an error even when the code is "0". For example,
        // {"ErrorCode":0,"ErrorText":"ok"} gives the error "ok".
        if (obj.has("ErrorText")) return obj.optString("ErrorText");
        if (obj.has("code")) {
            String c = obj.optString("code");
            // Only "0" and "200" count as success. {"code":404,"msg":"nf"} gives "nf"; when
            // neither message nor msg is present, the code itself becomes the text.
            if (!"0".equals(c) && !"200".equals(c)) return obj.optString("message", obj.optString("msg", c));
        }
        // null means the object carries no error and the answer counts as valid.
        return null;
    }
}
