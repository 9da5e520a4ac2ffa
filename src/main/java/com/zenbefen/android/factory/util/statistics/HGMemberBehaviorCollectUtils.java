/*
 * Reports member actions to the news statistics and asks the server whether the member has
 * collected a content. The report is handed to HGLNewsReport, and the listener is told straight
 * after that hand-off. The status query builds its address from the configured api map and the
 * stored user id, then leaves the answer to the given listeners.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

/**
 * Member behaviour collection (on when Variable.hgMemberBehaviorCollection): a member's collect
 * actions go to the behaviour statistics, which also answer whether a content is collected
 * (api key member_behavior/collect_status).
 */
public class HGMemberBehaviorCollectUtils {

    public interface CollectStatusListener {
        void onCollectSuccess();
    }

    /** Reports the action under the platform; the listener is told once it is sent. */
    public static void sendNewsReportByPlat(Context context, HashMap<String, Object> params, CollectStatusListener listener, String plat) {
        // The listener is called as soon as this call returns, with no check of its outcome, so
        // success means only that the report was passed on.
        HGLNewsReport.sendNewsReportByPlat(params, plat);
        if (listener != null) {
            listener.onCollectSuccess();
        }
    }

    /** Asks whether the member has done the action (collect) on the content; the answer is "true" or "false". */
    public static void getCollectStatus(String contentType, String action, String contentId,
                                        HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        Map<String, String> params = new HashMap<>();
        params.put("content_type", contentType);
        params.put("action", action);
        params.put("content_id", contentId);
        // member_id is read from Variable.SETTING_USER_ID at the moment of the call.
        params.put("member_id", Variable.SETTING_USER_ID);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "member_behavior/collect_status", params);
        // With no configured address the success listener gets "false" at once and no request is
        // made, so callers see "not collected" and not an error.
        if (Util.isEmpty(url)) {
            if (success != null) {
                success.successResponse("false");
            }
            return;
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, success, error);
    }
}
