/*
 * Reads the member token from Variable and, when Variable has none, from the app's sign-in. It
 * runs a pre-post check that a member is signed in and has a mobile number bound, reporting the
 * result through IGoNextListener. It also fills Variable on sign-in and posts the event that
 * LoginUtil waits for.
 */
package com.zenbefen.android.factory.member;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.IGoNextListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.library.EventUtil;

import org.greenrobot.eventbus.EventBus;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.lib_architecture.util.CommonMethods;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

/**
 * The signed-in member as the factory screens see it: the member token kept in {@link Variable},
 * taken from the app's own sign-in when the factory has none yet.
 */
public class MemberManager {

    /**
     * Signed in means that getUserToken gives a non-empty token.
     */
    public static boolean isUserLogin() {
        return !TextUtils.isEmpty(getUserToken());
    }

    public static String getUserToken() {
        // The app's token is copied into Variable only when the app has one, so an empty result is
        // looked up again on the next call.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            String token = CommonMethods.Companion.getToken();
            if (!TextUtils.isEmpty(token)) Variable.SETTING_USER_TOKEN = token;
        }
        return Variable.SETTING_USER_TOKEN;
    }

    /** The member id favourites are kept under; empty when nobody is signed in. */
    public static String getCurrentUserMemberIdForFavor() {
        // Never returns null.
        return isUserLogin() && Variable.SETTING_USER_ID != null ? Variable.SETTING_USER_ID : "";
    }

    /**
     * Whether the member may post (a form's send): one must be signed in, and the member the back end
     * has for the token must have a bound mobile number. Signed out, it opens the sign-in; with no
     * mobile, it says so and opens the binding. The member info cannot be had: the mobile kept from
     * the last answer decides.
     */
    public static void checkIsVerify(final Context context, final IGoNextListener listener) {
        // Signed out: the listener gets false at once, with no request sent.
        if (!isUserLogin()) {
            CustomToast.showToast(context, "请先登录");
            Go2Util.goLoginActivity(context, "");
            listener.goNext(false);
            return;
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/member_info");
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response is treated like being signed out.
                if (!ValidateHelper.isValidData(context, response, false)) {
                    CustomToast.showToast(context, "请先登录");
                    Go2Util.goLoginActivity(context, "");
                    listener.goNext(false);
                    return;
                }
                try {
                    UserBean bean = com.alibaba.fastjson.JSON.parseObject(response, UserBean.class);
                    // A parsed answer replaces the kept mobile, and an answer with no mobile
                    // clears it; a parse failure keeps the previous value.
                    Variable.SETTING_USER_MOBILE = bean == null || bean.getMobile() == null ? "" : bean.getMobile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                goNextIfMobileBound(context, listener);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request decides by the mobile kept from earlier.
                goNextIfMobileBound(context, listener);
            }
        });
    }

    private static void goNextIfMobileBound(Context context, IGoNextListener listener) {
        // An empty mobile blocks the action and opens the binding screen; any non-empty value lets
        // it go on.
        if (TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
            CustomToast.showToast(context, "请先绑定手机号");
            Go2Util.goBindActivity(context, "");
            listener.goNext(false);
        } else {
            listener.goNext(true);
        }
    }

    /** Keeps the member who just signed in and tells the screens waiting on it ("login_success"). */
    public static void onUserLogin(Context context, UserBean bean) {
        if (bean == null) return;
        // Every member field is set before the events are posted, so subscribers already see the
        // new member.
        Variable.SETTING_USER_ID = bean.getMember_id();
        Variable.SETTING_USER_TOKEN = bean.getAccess_token();
        Variable.SETTING_USER_NAME = !TextUtils.isEmpty(bean.getNick_name()) ? bean.getNick_name() : bean.getMember_name();
        Variable.SETTING_USER_AVATAR = bean.getAvatar();
        Variable.SETTING_USER_MOBILE = bean.getMobile();
        Variable.SETTING_USER_TYPE = bean.getType();
        Variable.SETTING_USER_EMAIL = bean.getEmail();
        // This event is what completes a step LoginUtil left pending.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN));
        EventUtil.getInstance().post("login_success", bean);
    }
}
