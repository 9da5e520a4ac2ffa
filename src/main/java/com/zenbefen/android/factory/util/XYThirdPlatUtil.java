/*
 * Starts sign-in through third-party platforms for one screen. Each getInstance call builds a new
 * object holding the screen and its token listener, and destroy drops both. WeChat sign-in checks
 * that the app is installed and then sends an authorisation request through the WeChat SDK. The
 * other platforms only show a toast and never reach the listener.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbefen.android.factory.variable.ThirdPlatVariable;
import com.zenbefen.android.util.CustomToast;

import java.util.Map;

/**
 * Login through a third-party platform: the platform's token reaches the screen's
 * {@link IThirdPlat#onGetThirdPlatToken}; WeChat's comes back on the event bus ("weixin_entry_action").
 * QQ, Sina and the cyber identity have no SDK in this app: asked, they say they are not available.
 */
public class XYThirdPlatUtil {
    /**
     * Implemented by the screen, which receives the platform type, the token and any extra
     * key–value fields.
     */
    public interface IThirdPlat {
        void onGetThirdPlatToken(String type, String token, Map<String, String> extra);
    }

    private Activity activity;
    private IThirdPlat listener;

    private XYThirdPlatUtil(Activity activity, IThirdPlat listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Not shared: every call returns a fresh object, so state never carries over between screens.
     */
    public static XYThirdPlatUtil getInstance(Activity activity, IThirdPlat listener) {
        return new XYThirdPlatUtil(activity, listener);
    }

    public void loginByWx(Activity activity) {
        // Uses the activity passed to this call, not the stored one; the final true asks the SDK
        // to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ThirdPlatVariable.WEIXIN_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            CustomToast.showToast(activity, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for profile access, and the SDK returns the state value with the answer
        // so that the receiver can match it.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    public void loginByQQ(Activity activity) {
        CustomToast.showToast(activity, "QQ登录不可用");
    }

    public void loginBySina(Activity activity) {
        CustomToast.showToast(activity, "微博登录不可用");
    }

    public void getCyberIdentity(Activity activity, String bizSeq) {
        CustomToast.showToast(activity, "网络身份认证不可用");
    }

    public void onActivityResultAction(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Call from the screen's teardown so that no Activity reference is kept after it ends.
     */
    public void destroy() {
        activity = null;
        listener = null;
    }
}
