/*
 * Builds the errMsg results an applet API answers and reports failures through an ICallback. The
 * String extensions make the JSON object and its text; the ICallback extensions pick a fixed
 * reason and call onFail. The top-level functions repeat them in plain call form, each with its
 * own @JvmName, because an extension and a top-level function with the same parameters would
 * compile to the same static JVM method. callbackDelegate wraps an ICallback in an IPC stub, so
 * the main process's answer reaches it as these same results.
 */
package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.network.domain.DomainCheckResult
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
    // No api prefix is added, and a null message becomes an empty errMsg.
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
    // Names are joined with commas, so ["android.permission.CAMERA"] gives "system permission
    // denied: android.permission.CAMERA"; a null or empty array leaves only "system permission
    // denied".
    val denied = permissions?.joinToString(",").orEmpty()
    onFail(apiName.apiFail(if (denied.isEmpty()) "system permission denied" else "system permission denied: $denied"))
}

/**
 * A cancel by the user, reported as a failure with "cancel" as its reason.
 */
fun ICallback.cancelAsFail() {
    // The errMsg is just "cancel", with no api name and no ":fail".
    onFail(JSONObject().put("errMsg", "cancel"))
}

/*
 * The same results in the call form most handlers use: apiOk(event), apiFail(event, message),
 * fail(callback, message) and the like.
 */
@JvmName("okOf")
fun apiOk(event: String): JSONObject = event.apiOk()

@JvmName("okStringOf")
fun apiOkString(event: String): String = event.apiOkString()

@JvmName("failOf")
@JvmOverloads
fun apiFail(event: String, message: String? = null): JSONObject = event.apiFail(message)

@JvmName("failStringOf")
@JvmOverloads
fun apiFailString(event: String, message: String? = null): String = event.apiFailString(message)

/** The user cancelled: "<api>:fail cancel". */
fun apiCancelString(event: String): String = event.apiFailString("cancel")

/** A result whose errMsg is the message itself. */
fun apiMsg(message: String?): JSONObject = JSONObject().put("errMsg", message.orEmpty())

/** Success with errno 0. */
fun apiOkWithErrNumber(event: String): JSONObject = event.apiOk().put("errno", 0)

@JvmName("failWith")
fun fail(callback: ICallback, message: String?) = callback.fail(message)

@JvmName("authDenyOf")
fun authDeny(callback: ICallback, apiName: String) = callback.authDeny(apiName)

@JvmName("disableAuthorizedOf")
fun disableAuthorized(callback: ICallback, apiName: String) = callback.disableAuthorized(apiName)

@JvmName("unauthorizedOf")
fun unauthorized(callback: ICallback, apiName: String, permissions: Array<String>?) =
    callback.unauthorized(apiName, permissions)

/** The host has not implemented what this API needs. */
fun apiUnimplemented(callback: ICallback, apiName: String) {
    callback.onFail(apiName.apiFail("unimplemented"))
}

/** The user refused. */
fun ICallback.userDeny(apiName: String) {
    onFail(apiName.apiFail("user deny"))
}

/** The host config switches this API off. */
fun ICallback.disabled(apiName: String) {
    onFail(apiName.apiFail("disabled"))
}

/** The scope name is unknown. */
fun ICallback.invalidScope(apiName: String) {
    onFail(apiName.apiFail("invalid scope"))
}

/** The URL's domain is not allowed for the applet, with the domain checker's reason. */
fun ICallback.illegalDomain(apiName: String, result: DomainCheckResult) {
    // Only the blacklist and port results get their own reason; every other result, whatever it
    // is, reports "url not in domain list".
    val reason = when (result) {
        DomainCheckResult.ILLEGAL_IN_BLACKLIST -> "url in blacklist"
        DomainCheckResult.ILLEGAL_PORT_EXCEEDS_LIMIT -> "port exceeds limit"
        else -> "url not in domain list"
    }
    onFail(apiName.apiFail(reason))
}

/** A URL that cannot be used at all (its scheme is wrong). */
fun ICallback.illegalDomain(url: String) {
    // Unlike the other failures, this one carries the URL and no api name.
    onFail(JSONObject().put("errMsg", "illegal url: $url"))
}

@JvmName("illegalDomainOf")
fun illegalDomain(callback: ICallback, apiName: String, result: DomainCheckResult) =
    callback.illegalDomain(apiName, result)

/** The host name did not resolve; [prefix] is the API's failure text. */
fun ICallback.unknownHost(prefix: String) {
    onFail(JSONObject().put("errMsg", "$prefix unknown host"))
}

@JvmName("unknownHostOf")
fun unknownHost(callback: ICallback, prefix: String) = callback.unknownHost(prefix)

/** A request forced onto the cellular network when none is available. */
fun forceCellularNetworkError(callback: ICallback) {
    // The api name is always "request", whichever API asked for the cellular network.
    callback.onFail("request".apiFail("cellular network unavailable"))
}

/**
 * The callback as the main process answers it: a JSON object result (an empty one for none), or
 * an error as the failure's reason.
 */
fun ICallback.callbackDelegate(): com.syvonix.lib.applet.ipc.IpcCallbacks =
    object : com.syvonix.lib.applet.ipc.IpcCallbacks.Stub() {
        // A null result answers {}, and text that is not a JSON object is wrapped as {"data":
        // text}. The wrapped callback's onSuccess is the one called, since it takes a JSONObject.
        override fun onSuccess(result: String?) {
            onSuccess(try { JSONObject(result ?: "{}") } catch (e: Exception) { JSONObject().put("data", result) })
        }

        // The error code is dropped; only the message reaches the wrapped callback, as the whole
        // errMsg.
        override fun onError(code: Int, message: String?) {
            fail(message)
        }

        override fun onCancel() {
            cancelAsFail()
        }
    }
