/*
 * Answers getNetworkType with a JSON object holding one networkType field. It reads the type from
 * NetworkUtils, lower-cases it, and reports "none" when NetworkUtils returns null.
 */
package com.syvonix.lib.applet.api.device;

import android.content.Context;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.modules.common.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTypeApi extends BaseApi {

    public NetworkTypeApi(Context context) {
        super(context);
    }

    @Override
    public void invoke(String apiName, JSONObject param, ICallback callback) {
        // Any other API name is ignored and the callback is never called.
        if ("getNetworkType".equals(apiName)) {
            String networkType = NetworkUtils.INSTANCE.getNetworkType(getContext());
            if (networkType == null) {
                networkType = "none";
            } else {
                networkType = networkType.toLowerCase();
            }
            try {
                JSONObject result = new JSONObject();
                result.put("networkType", networkType);
                callback.onSuccess(result);
            } catch (JSONException e) {
                // Only put can throw here; the failure is reported without a message.
                callback.onFail();
            }
        }
    }

    @Override
    public String[] apis() {
        return new String[]{"getNetworkType"};
    }
}
