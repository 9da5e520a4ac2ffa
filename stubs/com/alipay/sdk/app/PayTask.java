// Stand-in for Alipay's com.alipay.sdk.app.PayTask (the Alipay payment SDK, not served). This host has no Alipay:
// payV2 pays nothing and answers resultStatus 4000 (payment failed), as the SDK reports an order it could not pay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay is not available");
        result.put("result", "");
        return result;
    }
}
