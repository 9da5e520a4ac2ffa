/*
 * Declares configuration paths for the login module, mostly attrs/ keys for display options and
 * placeholders, and for which encryption method and key entries to read. The values here are path
 * strings, not key material.
 */
package com.zenbefen.android.factory.constants;

public class LoginModuleData {
    public static final String shouldNoReplacement = "attrs/shouldNoReplacement";
    public static final String thirdPlatIconSize = "attrs/thirdPlatIconSize";
    public static final String loginUserNamePlaceholder = "attrs/loginUserNamePlaceholder";
    public static final String loginPasswordPlaceholder = "attrs/loginPasswordPlaceholder";
    public static final String showLoginRules = "attrs/showLoginRules";
    public static final String encrypt_method = "attrs/encrypt_method";
    public static final String aes_private_key = "attrs/aes_private_key";
    public static final String aes_bind_phone_psw_key = "attrs/aes_bind_phone_psw_key";
    public static final String aes_resetpsw_key = "attrs/aes_resetpsw_key";
    public static final String nav_right_btn_color = "attrs/nav_right_btn_color";
    public static final String register_aes_private_key = "attrs/register_aes_private_key";
    //绑定手机号是否必填
    public static final String mustBindPhoneToLogin = "attrs/mustBindPhoneToLogin";



    // 登录相关
    public static final String apiControlGeYanLoginDialog = "attrs//CompLogin/apiControlGeYanLoginDialog";
    /**
     * This path and the three beside it contain a double slash followed by a CompLogin segment,
     * which sets them apart from the single-level attrs/ keys above.
     */
    public static final String isShowGeYanLoginEntry = "attrs//CompLogin/isShowGeYanLoginEntry";
    public static final String onlyShowGeYanLogin = "attrs//CompLogin/onlyShowGeYanLogin";
    public static final String accountLoginFirst = "attrs//CompLogin/accountLoginFirst";

    /**
     * The only entry without an attrs/ prefix; the constant name and its value differ.
     */
    public static final String oauth_secrete = "android_authsdkinfo";
}
