/*
 * A ViewModel holding the login screens' requests and their LiveData results. Each call builds its
 * URL from the api config under "userInfo/". It then posts form parameters or makes a plain
 * request, reads the JSON answer and publishes a bean or a flag to LiveData the screens observe. A
 * normal login runs login, then getMemberInfo with the token it published; the member is
 * registered with MemberManager before loginSuccessCallbackLiveData fires. A main-thread Handler
 * drives the SMS countdown and is cleared in onCleared.
 */
package com.zenbefen.android.factory.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.zenbefen.android.factory.bean.UserBean
import com.zenbefen.android.factory.bean.XYBindPhoneResp
import com.zenbefen.android.factory.bean.XYLoginResult
import com.zenbefen.android.factory.bean.XYMobileCodeResp
import com.zenbefen.android.factory.bean.XYSnsCheckBindResult
import com.zenbefen.android.factory.bean.XYSnsListResp
import com.zenbefen.android.factory.member.MemberManager
import com.zenbefen.android.factory.util.ConfigureUtils
import com.zenbefen.android.factory.util.DataRequestUtil
import com.zenbefen.android.statistics.util.EventTrackNameUtil
import com.zenbefen.android.util.CustomToast
import com.zenbefen.android.util.LogUtil
import org.json.JSONObject

/**
 * The login screens' requests to the member service ("userInfo/xy_*" in the api config): the login
 * platforms, SMS codes (with the 60 s wait before the next one), login by account and password or
 * by phone and code, the third-party check and phone binding, a new phone, a new password, and the
 * member's details after a login. Answers are {"error_code": 0, "error_message": ..., "result": ...}.
 */
class XYLoginViewModel(application: Application) : AndroidViewModel(application) {
    private val gson = Gson()
    /**
     * A getter, so the shared instance is looked up again on every call rather than kept.
     */
    private val request: DataRequestUtil get() = DataRequestUtil.getInstance(getApplication())
    /**
     * Countdown ticks are posted here, so they run on the main thread where LiveData.value may be
     * set.
     */
    private val handler = Handler(Looper.getMainLooper())

    val mobileCodeCountDownLiveData = MutableLiveData<Int>()
        /**
         * The property's own getter would have the same JVM name as getMobileCodeCountDownLiveData
         * below; renaming it avoids the clash of two methods with one signature.
         */
        @JvmName("mobileCodeCountDown") get
    val mobileCodeConfirmLiveData = MutableLiveData<XYMobileCodeResp>()
        @JvmName("mobileCodeConfirm") get
    val loginLiveData = MutableLiveData<XYLoginResult?>()
    val loginSuccessCallbackLiveData = MutableLiveData<XYLoginResult?>()
    /**
     * Private; screens reach this and the bind check only through the getter functions below.
     */
    private val snsListLiveData = MutableLiveData<XYSnsListResp>()
    private val snsCheckBindPhoneLiveData = MutableLiveData<XYSnsCheckBindResult?>()
    val bindPhoneForThirdLiveData = MutableLiveData<XYBindPhoneResp?>()
    val changeBindPhoneLiveData = MutableLiveData<Boolean>()
    val resetPswLiveData = MutableLiveData<Boolean>()
    val resetPswErrorLiveData = MutableLiveData<String?>()

    fun getMobileCodeCountDownLiveData(): MutableLiveData<Int> = mobileCodeCountDownLiveData

    fun getMobileCodeConfirmLiveData(): MutableLiveData<XYMobileCodeResp> = mobileCodeConfirmLiveData

    fun getSnsListLiveData(): MutableLiveData<XYSnsListResp> = snsListLiveData

    fun getSnsCheckBindPhoneLiveData(): MutableLiveData<XYSnsCheckBindResult?> = snsCheckBindPhoneLiveData

    private fun url(key: String): String = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/$key")

    /**
     * Calls done exactly once. It passes the parsed object, or null when the body is not JSON or
     * the request failed; failures are only logged. Callers therefore handle one null case for
     * both kinds of failure.
     */
    private fun post(key: String, params: Map<String, String>, done: (JSONObject?) -> Unit) {
        request.post(url(key), { text ->
            val answer = try {
                JSONObject(text)
            } catch (e: Exception) {
                null
            }
            done(answer)
        }, { error ->
            LogUtil.d("XYLogin", "$key: $error")
            done(null)
        }, params)
    }

    /**
     * A missing error_code reads as -1, so only an answer that says 0 counts as success; a null
     * answer never does.
     */
    private fun ok(answer: JSONObject?): Boolean = answer != null && answer.optInt("error_code", -1) == 0

    private fun toastError(answer: JSONObject?) {
        val message = answer?.optString("error_message").orEmpty()
        // Both a null answer and an empty error_message fall back to the generic network text.
        CustomToast.showToast(getApplication(), if (message.isEmpty()) "网络异常" else message)
    }

    fun getThirdPlat() {
        // A plain request, not a post. A body Gson cannot parse is only logged and the LiveData is
        // left unchanged, so observers get no call.
        request.request(url("xy_sns_list"), { text ->
            try {
                snsListLiveData.value = gson.fromJson(text, XYSnsListResp::class.java)
            } catch (e: Exception) {
                LogUtil.d("XYLogin", "sns list: $e")
            }
        }, { LogUtil.d("XYLogin", "sns list: $it") })
    }

    fun sendMobileCode(mobile: String) {
        post("xy_send_code", mapOf("mobile" to mobile)) { answer ->
            if (answer == null) {
                toastError(null)
                return@post
            }
            // Published for every parsed answer, errors included, so the screen sees the error
            // code as well as the success.
            mobileCodeConfirmLiveData.value = gson.fromJson(answer.toString(), XYMobileCodeResp::class.java)
            if (ok(answer)) {
                CustomToast.showToast(getApplication(), "验证码已发送")
                countDown(60)
            } else if (answer.optInt("error_code") != 7111) {
                toastError(answer)
            }
        }
    }

    private fun countDown(seconds: Int) {
        // Clearing pending ticks first means a second successful send restarts at 60 instead of
        // running two countdowns at once.
        handler.removeCallbacksAndMessages(null)
        mobileCodeCountDownLiveData.value = seconds
        // Publishes 60, 59, … 0, one value a second, and stops after publishing 0.
        if (seconds > 0) handler.postDelayed({ countDown(seconds - 1) }, 1000)
    }

    /** One login for both ways: the password field holds the password or the SMS code. */
    fun login(account: String, password: String) {
        post("xy_login", mapOf("member_name" to account, "password" to password)) { answer ->
            if (!ok(answer)) {
                toastError(answer)
                // Failures publish null so an observer can leave its waiting state. A success
                // whose result object is missing also ends up null through tokenOf.
                loginLiveData.value = null
                return@post
            }
            loginLiveData.value = tokenOf(answer!!.optJSONObject("result"))
        }
    }

    private fun tokenOf(result: JSONObject?): XYLoginResult? =
        result?.let { XYLoginResult(it.optString("token_type"), it.optString("access_token"), it.optString("refresh_token"), null, it.optString("expires_in")) }

    /** Reads the member of the token; once read the member is signed in. */
    fun getMemberInfo(result: XYLoginResult) {
        // The access token goes in as a URL parameter here, unlike the posted calls.
        request.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/member_info", mapOf("access_token" to result.access_token)), { text ->
            val user = try {
                gson.fromJson(text, UserBean::class.java)
            } catch (e: Exception) {
                null
            }
            // An unparsable body or a member without member_id is treated as failure: a generic
            // toast and no callback.
            if (user == null || user.member_id.isNullOrEmpty()) {
                toastError(null)
                return@request
            }
            // The token the login returned is used when the member answer carries none, so
            // MemberManager always stores a token.
            if (user.access_token.isNullOrEmpty()) user.access_token = result.access_token
            // Registered before the callback fires, so observers of loginSuccessCallbackLiveData
            // already see a signed-in member.
            MemberManager.onUserLogin(getApplication(), user)
            result.data = user
            loginSuccessCallbackLiveData.value = result
        }, { toastError(null) })
    }

    fun checkSnsBindPhone(type: String, token: String, extra: Map<String?, String?>?) {
        post("xy_sns_check_bind", mapOf("type" to type, "token" to token)) { answer ->
            if (!ok(answer)) {
                toastError(answer)
                return@post
            }
            // On failure nothing is published. A success without a result object parses "{}",
            // giving a bean with default fields rather than null.
            snsCheckBindPhoneLiveData.value = gson.fromJson(answer!!.optJSONObject("result")?.toString() ?: "{}", XYSnsCheckBindResult::class.java)
        }
    }

    fun bindPhoneForThird(mobile: String, code: String, openid: String) {
        post("xy_bind_third", mapOf("mobile" to mobile, "code" to code, "openid" to openid)) { answer ->
            bindPhoneForThirdLiveData.value = answer?.let { gson.fromJson(it.toString(), XYBindPhoneResp::class.java) }
            if (answer != null && !ok(answer)) toastError(answer)
        }
    }

    fun changeBindPhone(mobile: String, code: String) {
        // A signed-out user sends an empty token rather than none.
        post("xy_change_mobile", mapOf("mobile" to mobile, "code" to code, "access_token" to MemberManager.getUserToken().orEmpty())) { answer ->
            if (!ok(answer)) toastError(answer)
            // Always publishes, true or false, after any toast.
            changeBindPhoneLiveData.value = ok(answer)
        }
    }

    /** type "1": a forgotten password (by phone and code); else the member's password is changed. */
    fun resetPsw(type: String, mobile: String, code: String, password: String) {
        post("xy_reset_password", mapOf("type" to type, "mobile" to mobile, "code" to code, "password" to password)) { answer ->
            if (ok(answer)) {
                resetPswLiveData.value = true
            } else {
                // optString returns "" rather than null for a missing key, so the fallback text is
                // used only when there is no answer at all. The message is set before false so an
                // observer of false can already read it.
                resetPswErrorLiveData.value = answer?.optString("error_message") ?: "网络异常"
                resetPswLiveData.value = false
            }
        }
    }

    private fun report(tag: EventTrackNameUtil.EventTrackPageTag?, event: String, vararg extra: Pair<String, String?>) {
        // Only writes a debug log, for example "… bind_fail login_type=qq, sign=null, error=null";
        // a null tag prints "null".
        LogUtil.d("statistics", "${tag?.name} $event ${extra.joinToString { "${it.first}=${it.second}" }}")
    }

    fun reportForgetPwdClick(tag: EventTrackNameUtil.EventTrackPageTag?) = report(tag, "forget_password_click")

    fun reportSwitchToPwdLoginClick(tag: EventTrackNameUtil.EventTrackPageTag?) = report(tag, "switch_to_password_login")

    fun reportSwitchToCodeLoginClick(tag: EventTrackNameUtil.EventTrackPageTag?) = report(tag, "switch_to_code_login")

    fun reportVerifyCodeLoginClick(tag: EventTrackNameUtil.EventTrackPageTag?) = report(tag, "code_login_click")

    fun reportPwdLoginClick(tag: EventTrackNameUtil.EventTrackPageTag?) = report(tag, "password_login_click")

    fun reportThirdLoginClick(tag: EventTrackNameUtil.EventTrackPageTag?, thirdType: String?) =
        report(tag, "third_login_click", "login_type" to thirdType)

    fun reportConfirmBindClick(tag: EventTrackNameUtil.EventTrackPageTag?, thirdType: String?, sign: String?) =
        report(tag, "bind_confirm_click", "login_type" to thirdType, "sign" to sign)

    fun reportBindSuccess(tag: EventTrackNameUtil.EventTrackPageTag?, thirdType: String?, sign: String?) =
        report(tag, "bind_success", "login_type" to thirdType, "sign" to sign)

    fun reportBindFail(tag: EventTrackNameUtil.EventTrackPageTag?, thirdType: String?, sign: String?, errorMsg: String?) =
        report(tag, "bind_fail", "login_type" to thirdType, "sign" to sign, "error" to errorMsg)

    override fun onCleared() {
        // Stops the countdown so no tick writes to LiveData after the ViewModel is gone.
        handler.removeCallbacksAndMessages(null)
    }
}
