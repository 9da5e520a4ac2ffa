/*
 * Holds the Context and module sign used by member actions. goSignIn first checks the login token,
 * then the isSign flag, and only then calls the check-in API, reporting each outcome with a toast.
 * The listener runs only after a response that ValidateHelper accepts, so callers can refresh
 * their check-in state there.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

/**
 * The user centre's member actions: the daily check-in.
 */
public class UserSettingUtil {

    public interface CheckInActionListener {
        void checkInAction();
    }

    private final Context mContext;
    private final String sign;

    public UserSettingUtil(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
    }

    /**
     * Checks the member in for today (isSign 0) and tells how many points it earned, in the given
     * unit; a member already checked in (isSign 1) is only told so, and a guest goes to login.
     */
    public void goSignIn(int isSign, View anchor, final String unit, final CheckInActionListener listener) {
        // An empty token means a guest: the login screen opens for this sign and no request is
        // sent.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Go2Util.goLoginActivity(mContext, sign);
            return;
        }
        if (isSign == 1) {
            ToastUtil.showToast(mContext, "今天已经签到过了");
            return;
        }
        // The endpoint is looked up in the api config under "userInfo/checkin".
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/checkin");
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A response that ValidateHelper rejects stops here, with no toast from this code
                // and no listener call.
                if (!ValidateHelper.isValidData(mContext, response, true)) return;
                try {
                    String credit = JsonUtil.parseJsonBykey(new JSONObject(response), "credit");
                    // For example, credit "5" with unit "积分" shows "签到成功，+5积分", and an empty
                    // credit shows only "签到成功".
                    ToastUtil.showToast(mContext, TextUtils.isEmpty(credit) ? "签到成功" : "签到成功，+" + credit + (unit == null ? "" : unit));
                } catch (Exception e) {
                    // A body that is not JSON still counts as a success, so the listener below
                    // still runs.
                    ToastUtil.showToast(mContext, "签到成功");
                }
                if (listener != null) listener.checkInAction();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The server's error text is shown when there is one, otherwise a fixed failure
                // text.
                ToastUtil.showToast(mContext, TextUtils.isEmpty(error) ? "签到失败" : error);
            }
        });
    }
}
