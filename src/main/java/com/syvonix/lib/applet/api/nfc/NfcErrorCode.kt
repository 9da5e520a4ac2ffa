/*
 * Maps outcomes of the NFC API to numeric error codes and message strings, and builds the JSON
 * result sent back to the applet. Each failure constant uses the shared toJson, which produces an
 * apiFail result whose message is a colon followed by the localized string, with errCode set to
 * that constant's code. OK overrides toJson to return apiOk with errCode 0, since its message
 * resource is 0 and could not be resolved by getString.
 */
package com.syvonix.lib.applet.api.nfc

import android.content.Context
import androidx.annotation.StringRes
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import org.json.JSONObject

/**
 * code becomes the errCode field; messageRes must be a real string resource for every constant
 * that relies on the default toJson.
 */
enum class NfcErrorCode(val code: Int, @StringRes val messageRes: Int) {
    OK(0, 0) {
        override fun toJson(context: Context, event: String): JSONObject {
            return apiOk(event).put("errCode", 0)
        }
    },

    NOT_SUPPORTED(13000, R.string.fin_error_nfc_not_supported),

    IS_OFF(13001, R.string.fin_error_nfc_is_off),

    UNKNOWN_ERROR(13010, R.string.fin_error_nfc_unknown),

    USER_NOT_AUTHORIZED(13019, R.string.fin_error_user_not_authorized),

    INVALID_PARAMETER(13011, R.string.fin_error_invalid_parameter),

    PARSE_NDEF_MSG_FAILED(13012, R.string.fin_error_parse_ndef_msg_failed),

    DISCOVERY_ALREADY_STARTED(13021, R.string.fin_error_nfc_discovery_already_started),

    DISCOVERY_NOT_STARTED(13018, R.string.fin_error_nfc_discovery_not_started),

    TECH_ALREADY_CONNECTED(13022, R.string.fin_error_tech_already_connected),

    TECH_NOT_CONNECTED(13023, R.string.fin_error_tech_not_connected),

    TAG_NOT_DISCOVERED(13013, R.string.fin_error_nfc_tag_not_discovered),

    INVALID_TECH(13014, R.string.fin_error_invalid_tech),

    UNAVAILABLE_TECH(13015, R.string.fin_error_unavailable_tech),

    FUNCTION_NOT_SUPPORT(13024, R.string.fin_error_function_not_support),

    SYSTEM_INTERNAL_ERROR(13017, R.string.fin_error_system_internal_error),

    CONNECT_FAIL(13016, R.string.fin_error_connect_fail);

    open fun toJson(context: Context, event: String): JSONObject {
        // For example, IS_OFF with event e gives apiFail(e, ":" followed by the text of
        // fin_error_nfc_is_off) plus errCode 13001.
        return apiFail(event, ":${context.getString(messageRes)}")
            .put("errCode", code)
    }
}
