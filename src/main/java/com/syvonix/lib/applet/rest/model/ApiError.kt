/*
 * Models a failed call as one object that several sources fill. convert builds it from a Retrofit
 * or OkHttp response, withError builds it from a runtime code and text, and translateSpecificError
 * can later lay a runtime code and text over either. Readers get the message in the order
 * localMsg, then errorMsg, then bodyError, and they get the code from localCode.
 */
package com.syvonix.lib.applet.rest.model

import android.content.Context
import com.google.gson.JsonParser

/**
 * A failed store call: the HTTP code, the store's error code and text from the body (bodyError is the raw
 * body), or a local code and message given by the runtime.
 */
class ApiError(
    var httpCode: Int = 0,
    val errCode: String = "",
    val errorMsg: String = "",
    val bodyError: String = "",
    private var localCode: Int = 0,
    private var localMsg: String? = null,
    var title: String? = null
) {

    /**
     * For a converted response this equals the HTTP code, because fromBody also passes that code
     * as localCode; for withError it is the code given.
     */
    val errorCode: Int get() = localCode

    /** The HTTP status the failure is reported with (httpCode). */
    var httpStatusCode: Int
        get() = httpCode
        set(value) {
            httpCode = value
        }

    val message: String get() = getErrorMsg(null)

    /**
     * Example: a body whose error field is denied yields denied, and a plain-text body yields that
     * text. Once translateSpecificError has run, its message wins over both.
     */
    fun getErrorMsg(context: Context?): String = localMsg ?: errorMsg.ifEmpty { bodyError }

    fun getErrorLocalCode(context: Context?): Int = localCode

    fun getErrorTitle(context: Context?): String = title.orEmpty()

    /**
     * Gives this error the runtime's own code and message for the case at hand; the store's text stays in
     * errorMsg and bodyError.
     */
    fun translateSpecificError(code: Int, message: String, context: Context?): ApiError {
        localCode = code
        localMsg = message
        // Returns the same instance, now changed, so the call can be chained.
        return this
    }

    override fun toString(): String =
        "ApiError(httpCode=$httpCode, errCode=$errCode, errorMsg=$errorMsg, localCode=$localCode, bodyError=$bodyError)"

    companion object {

        /** Whether a failure with this local code is worth an alert (0 is no failure). */
        @JvmStatic
        fun isNeedAlert(errorCode: Int): Boolean = errorCode != 0

        @JvmStatic
        fun withError(message: String, code: Int): ApiError = ApiError(localCode = code, localMsg = message)

        /**
         * The error with the store's title for a runtime error code; the runtime keeps no table of
         * titles by code, so callers fall back to their default title.
         */
        @JvmStatic
        fun getTitleError(code: Int): ApiError? = null

        @JvmStatic
        fun convert(response: retrofit2.Response<*>): ApiError {
            // Reading the error body consumes it, and a failed read gives an empty body instead of
            // throwing.
            val body = try {
                response.errorBody()?.string().orEmpty()
            } catch (e: Exception) {
                ""
            }
            return fromBody(response.code(), body)
        }

        @JvmStatic
        fun convert(response: okhttp3.Response): ApiError {
            val body = try {
                response.body()?.string().orEmpty()
            } catch (e: Exception) {
                ""
            }
            return fromBody(response.code(), body)
        }

        private fun fromBody(httpCode: Int, body: String): ApiError {
            var errcode = ""
            var error = ""
            try {
                // An empty or non-object body leaves errCode and errorMsg empty, and a JSON null
                // field counts as absent.
                val json = JsonParser.parseString(body)
                if (json.isJsonObject) {
                    val obj = json.asJsonObject
                    errcode = obj.get("errcode")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                    error = obj.get("error")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                }
            } catch (e: Exception) {
                // not JSON: only the raw body is kept
            }
            // Example: HTTP 403 gives httpCode 403 and localCode 403, so isNeedAlert is true for
            // every converted response with a nonzero code.
            return ApiError(httpCode, errcode, error, body, httpCode)
        }
    }
}
