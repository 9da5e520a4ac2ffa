package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

/**
 * The results an API hands back to the applet, in the mini-program form {"errMsg": "<api>:ok"} or
 * {"errMsg": "<api>:fail <reason>"}.
 */
fun String.apiOk(): JSONObject = JSONObject().put("errMsg", apiOkString())

fun String.apiOkString(): String = "$this:ok"

@JvmOverloads
fun String.apiFail(message: String? = null): JSONObject = JSONObject().put("errMsg", apiFailString(message))

@JvmOverloads
fun String.apiFailString(message: String? = null): String =
    if (message.isNullOrEmpty()) "$this:fail" else "$this:fail $message"

/**
 * Fails with the reason as the whole errMsg.
 */
fun ICallback.fail(message: String?) {
    onFail(JSONObject().put("errMsg", message.orEmpty()))
}

/**
 * The user refused the applet the scope this API needs.
 */
fun ICallback.authDeny(apiName: String) {
    onFail(apiName.apiFail("auth deny"))
}

/**
 * The host has switched this scope off for applets.
 */
fun ICallback.disableAuthorized(apiName: String) {
    onFail(apiName.apiFail("auth denied"))
}

/**
 * Android refused the permissions the API needs.
 */
fun ICallback.unauthorized(apiName: String, permissions: Array<String>?) {
    val denied = permissions?.joinToString(",").orEmpty()
    onFail(apiName.apiFail(if (denied.isEmpty()) "system permission denied" else "system permission denied: $denied"))
}

/**
 * A cancel by the user, reported as a failure with "cancel" as its reason.
 */
fun ICallback.cancelAsFail() {
    onFail(JSONObject().put("errMsg", "cancel"))
}
