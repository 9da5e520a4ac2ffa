/*
 * Converts Android NFC objects into JSON for applet results. Byte fields such as the record id,
 * type and payload, and the tag id, are Base64-encoded without line breaks. Tag technologies are
 * reported by the names NfcTech's table gives for Android's tech class names.
 */
package com.syvonix.lib.applet.api.nfc.convert

import android.nfc.NdefMessage
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.util.Base64
import com.syvonix.lib.applet.api.nfc.tech.NfcTech
import org.json.JSONArray
import org.json.JSONObject

internal fun NdefMessage.toJSONArray(): JSONArray {
    val array = JSONArray()
    records.forEach { r ->
        val obj = JSONObject()
        obj.put("id", Base64.encodeToString(r.id, Base64.NO_WRAP))
        obj.put("type", Base64.encodeToString(r.type, Base64.NO_WRAP))
        obj.put("payload", Base64.encodeToString(r.payload, Base64.NO_WRAP))
        // TNF is kept as its integer value, not encoded.
        obj.put("tnf", r.tnf)
        array.put(obj)
    }
    return array
}

internal fun Tag.techNames(): Array<String> {
    val list = arrayListOf<String>()
    techList.forEach { s ->
        val n = NfcTech.getTechNames()[s]
        if (!n.isNullOrEmpty()) {
            list.add(n)
        }
    }
    return list.toTypedArray()
}

internal fun Tag.toJSONObject(): JSONObject {
    val array = JSONArray()
    techNames().forEach { n ->
        array.put(n)
    }
    return JSONObject().also { json ->
        json.put("id", Base64.encodeToString(id, Base64.NO_WRAP))
        json.put("techs", array)
    }
}

internal fun Tag.hasNdefTech(): Boolean {
    // techList holds fully qualified class names, so the check compares against Ndef's full name.
    return techList.contains(Ndef::class.java.name)
}
