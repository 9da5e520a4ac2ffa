package com.zenbefen.android.factory.member;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.library.EventUtil;

import org.greenrobot.eventbus.EventBus;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.lib_architecture.util.CommonMethods;

/**
 * The signed-in member as the factory screens see it: the member token kept in {@link Variable},
 * taken from the app's own sign-in when the factory has none yet.
 */
public class MemberManager {

    public static boolean isUserLogin() {
        return !TextUtils.isEmpty(getUserToken());
    }

    public static String getUserToken() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            String token = CommonMethods.Companion.getToken();
            if (!TextUtils.isEmpty(token)) Variable.SETTING_USER_TOKEN = token;
        }
        return Variable.SETTING_USER_TOKEN;
    }

    /** The member id favourites are kept under; empty when nobody is signed in. */
    public static String getCurrentUserMemberIdForFavor() {
        return isUserLogin() && Variable.SETTING_USER_ID != null ? Variable.SETTING_USER_ID : "";
    }

    /** Keeps the member who just signed in and tells the screens waiting on it ("login_success"). */
    public static void onUserLogin(Context context, UserBean bean) {
        if (bean == null) return;
        Variable.SETTING_USER_ID = bean.getMember_id();
        Variable.SETTING_USER_TOKEN = bean.getAccess_token();
        Variable.SETTING_USER_NAME = !TextUtils.isEmpty(bean.getNick_name()) ? bean.getNick_name() : bean.getMember_name();
        Variable.SETTING_USER_AVATAR = bean.getAvatar();
        Variable.SETTING_USER_MOBILE = bean.getMobile();
        Variable.SETTING_USER_TYPE = bean.getType();
        Variable.SETTING_USER_EMAIL = bean.getEmail();
        EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN));
        EventUtil.getInstance().post("login_success", bean);
    }
}
