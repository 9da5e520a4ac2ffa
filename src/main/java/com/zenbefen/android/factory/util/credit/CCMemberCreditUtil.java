/*
 * Reports a member's operation to the member_credit address from ConfigureUtils.api_map, with the
 * operation and an optional id as parameters. Nothing is sent without a signed-in user id, an
 * operation or a configured address. The server's answer is ignored.
 */
package com.zenbefen.android.factory.util.credit;

import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

/**
 * Member credits: an operation (praise, comment, share ...) done by a signed-in member is told to
 * the member centre's credit interface, when the app's config names one.
 */
public class CCMemberCreditUtil {

    public static void creditOpration(String operation, View view) {
        creditOprationWithParam(operation, null, view);
    }

    public static void creditOpration(String operation, String id, View view) {
        creditOprationWithParam(operation, id, view);
    }

    public static void creditOprationWithParam(String operation, String id, View view) {
        // With no signed-in user id there is no member to credit, so no request is made.
        if (TextUtils.isEmpty(Variable.SETTING_USER_ID) || TextUtils.isEmpty(operation)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("operation", operation);
        // An empty id is left out, so creditOpration(operation, view) and a call with "" build the
        // same address.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "member_credit", params);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The view supplies only a Context; null falls back to the application, which lets timer
        // callbacks pass null. The empty success listener and the null error listener mean the
        // result is never acted on.
        DataRequestUtil.getInstance(view != null ? view.getContext() : BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
            }
        }, null);
    }
}
