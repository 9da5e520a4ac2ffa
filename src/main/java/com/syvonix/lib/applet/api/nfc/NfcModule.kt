/*
 * Bridges NFC requests from a script bridge to Android's NFC stack: invoke sends each named event
 * to a handler, and every answer goes back through the ICallback passed in. Discovery uses
 * foreground dispatch. startNFCDiscovery turns it on and sets discovering, and while that flag
 * holds, onPause and onResume switch dispatch off and on. A tag intent reaching onNewIntent clears
 * the old state, then onTagDiscovered sends the tag description as onNFCDiscovered and keeps the
 * tag in lastTag. Tech calls build on that tag: openTech wraps lastTag in one NfcTech wrapper held
 * in currentTech, requireTech gates each tech operation on both, and createCallback turns wrapper
 * results into the shared JSON success or error shape.
 */
package com.syvonix.lib.applet.api.nfc

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.util.Base64
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.nfc.convert.hasNdefTech
import com.syvonix.lib.applet.api.nfc.convert.techNames
import com.syvonix.lib.applet.api.nfc.convert.toJSONArray
import com.syvonix.lib.applet.api.nfc.convert.toJSONObject
import com.syvonix.lib.applet.api.nfc.tech.IsoDepWrapper
import com.syvonix.lib.applet.api.nfc.tech.MifareClassicWrapper
import com.syvonix.lib.applet.api.nfc.tech.MifareUltralightWrapper
import com.syvonix.lib.applet.api.nfc.tech.NdefWrapper
import com.syvonix.lib.applet.api.nfc.tech.NfcAWrapper
import com.syvonix.lib.applet.api.nfc.tech.NfcBWrapper
import com.syvonix.lib.applet.api.nfc.tech.NfcFWrapper
import com.syvonix.lib.applet.api.nfc.tech.NfcTech
import com.syvonix.lib.applet.api.nfc.tech.NfcTech.NfcTechCallback
import com.syvonix.lib.applet.api.nfc.tech.NfcVWrapper
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.containsAny
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance serves one Host, and host.activity is both the BaseApi context and the activity
 * that foreground dispatch is registered for.
 */
class NfcModule(private val host: Host) : BaseApi(host.activity) {

    /**
     * True from a successful startNFCDiscovery until stopNFCDiscovery; onPause and onResume read
     * it so dispatch is restored after the activity returns to the foreground.
     */
    private var discovering = false
    /**
     * Tag from the latest discovery intent. It is null before the first tag and while a new tag
     * intent is being handled, and requireTech and openTech fail with TAG_NOT_DISCOVERED while it
     * is null.
     */
    private var lastTag: Tag? = null
    /**
     * At most one wrapper is held at a time; assigning a new one drops the old reference without
     * disconnecting it in this class.
     */
    private var currentTech: NfcTech<*>? = null

    /**
     * Looked up on first use; getDefaultAdapter gives null on a device without NFC, which
     * checkSupport and requireAdapter turn into failures.
     */
    private val nfcAdapterLazy = lazy { NfcAdapter.getDefaultAdapter(context) }
    private val nfcAdapter get() = nfcAdapterLazy.value

    /**
     * Targets the host activity's own class with SINGLE_TOP, so a dispatched tag is delivered to
     * the running instance and arrives here through onNewIntent.
     */
    private val intentLazy = lazy {
        Intent(
            context,
            host.activity.javaClass
        ).apply { addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }
    }
    private val intent get() = intentLazy.value

    /**
     * FLAG_MUTABLE lets the system add the tag extras to this PendingIntent when it dispatches a
     * discovered tag.
     */
    private val pendingIntentLazy = lazy {
        PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_MUTABLE
        )
    }
    private val pendingIntent get() = pendingIntentLazy.value

    /**
     * Every branch answers through callback, either directly or through the helper it calls. Any
     * Throwable, such as a malformed Base64 string, is caught below and reported as UNKNOWN_ERROR.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        try {
            when (event) {
                EVENT_IS_SUPPORT_NFC -> {
                    checkSupport(callback)
                }
                EVENT_START_DISCOVERY -> {
                    startDiscovery(callback)
                }
                EVENT_STOP_DISCOVERY -> {
                    stopDiscovery(callback)
                }
                EVENT_CONNECT -> {
                    val tech = param.optString(PARAM_TECH)
                    // An empty tech here gets the no-argument onFail, while the other tech-taking
                    // events answer INVALID_TECH.
                    if (tech.isNullOrEmpty()) {
                        callback.onFail()
                        return
                    }
                    // 如果已经连接则不需要重新连接
                    if (tech == currentTech?.getTechName()) {
                        if (currentTech?.isConnected() == true) {
                            callback.onFail(
                                NfcErrorCode.TECH_ALREADY_CONNECTED.toJson(
                                    context,
                                    event
                                )
                            )
                            return
                        }
                    }
                    // 创建新的连接
                    val newTech = openTech(event, tech, callback)
                    if (newTech == null) {
                        callback.onFail(NfcErrorCode.UNAVAILABLE_TECH.toJson(context, event))
                        return
                    }
                    // The new wrapper replaces the old one before connect runs, and connect asks
                    // it to open the tag link.
                    currentTech = newTech
                    connect(callback)
                }
                EVENT_CLOSE -> {
                    close(callback)
                }
                EVENT_GET_HIST_BYTES -> {
                    getHistoricalBytes(callback)
                }
                EVENT_GET_ATQA -> {
                    getAtqa(callback)
                }
                EVENT_GET_MAX_TRANSCEIVE_LENGTH -> {
                    val tech = param.optString(PARAM_TECH)
                    if (tech.isNullOrEmpty()) {
                        callback.onFail(NfcErrorCode.INVALID_TECH.toJson(context, event))
                        return
                    }
                    // Unlike connect, this replaces currentTech (for another tech) without a null
                    // check; if openTech fails it has already called onFail and leaves currentTech
                    // null, so requireTech then reports TECH_NOT_CONNECTED to the same callback a
                    // second time.
                    if (tech != currentTech?.getTechName()) {
                        currentTech = openTech(event, tech, callback)
                    }
                    getMaxTransceiveLength(callback)
                }
                EVENT_GET_SAK -> {
                    getSak(callback)
                }
                EVENT_IS_TECH_CONNECTED -> {
                    checkTechConnected(callback)
                }
                EVENT_SET_TIMEOUT -> {
                    val tech = param.optString(PARAM_TECH)
                    if (tech.isNullOrEmpty()) {
                        callback.onFail(NfcErrorCode.INVALID_TECH.toJson(context, event))
                        return
                    }
                    if (tech != currentTech?.getTechName()) {
                        currentTech = openTech(event, tech, callback)
                    }
                    // optInt yields 0 when "timeout" is missing or not numeric, and that 0 is
                    // handed to the wrapper unchanged.
                    setTimeout(param.optInt(PARAM_TIMEOUT), callback)
                }
                EVENT_TRANSCEIVE -> {
                    val tech = param.optString(PARAM_TECH)
                    if (tech.isNullOrEmpty()) {
                        callback.onFail(NfcErrorCode.INVALID_TECH.toJson(context, event))
                        return
                    }
                    // The tech is opened before the data is checked, so an empty "data" can still
                    // replace currentTech with a new wrapper for a different tech before
                    // INVALID_PARAMETER is returned.
                    if (tech != currentTech?.getTechName()) {
                        currentTech = openTech(event, tech, callback)
                    }
                    val dataStr = param.optString(PARAM_DATA)
                    if (dataStr.isNullOrEmpty()) {
                        callback.onFail(NfcErrorCode.INVALID_PARAMETER.toJson(context, event))
                        return
                    }
                    // NO_WRAP decoding; text that is not valid Base64 throws and ends in the outer
                    // catch as UNKNOWN_ERROR.
                    val data = Base64.decode(dataStr, Base64.NO_WRAP)
                    transceive(data, callback)
                }
                EVENT_WRITE_NDEF_MESSAGE -> {
                    val uris = param.optJSONArray(PARAM_NDEF_MESSAGE_URIS)
                    val texts = param.optJSONArray(PARAM_NDEF_MESSAGE_TEXTS)
                    val records = param.optJSONArray(PARAM_NDEF_MESSAGE_RECORDS)
                    // INVALID_PARAMETER is returned only when none of the three keys holds an
                    // array.
                    if (uris == null && texts == null && records == null) {
                        callback.onFail(NfcErrorCode.INVALID_PARAMETER.toJson(context, event))
                        return
                    }
                    // Takes the first non-empty array in the order uris, texts, records and
                    // ignores the rest. For example, uris=[] with texts=["hi"] writes one text
                    // record, while three empty arrays fail with PARSE_NDEF_MSG_FAILED.
                    val data = arrayOf(uris, texts, records).firstOrNull { it != null && it.length() > 0 }
                    if (data == null) {
                        callback.onFail(NfcErrorCode.PARSE_NDEF_MSG_FAILED.toJson(context, event))
                        return
                    }
                    // Each element becomes one NdefRecord. URIs go through createUri, and texts go
                    // through createTextRecord with a null language, which takes the default
                    // locale's language.
                    val ndefRecords = when (data) {
                        uris -> Array(data.length()) { i ->
                            NdefRecord.createUri(data.optString(i))
                        }
                        texts -> Array(data.length()) { i ->
                            NdefRecord.createTextRecord(null, data.optString(i))
                        }
                        records -> Array(data.length()) { i ->
                            data.optJSONObject(i).run {
                                NdefRecord(
                                    NdefRecord.TNF_WELL_KNOWN,
                                    Base64.decode(optString(NDEF_RECORD_TYPE), Base64.NO_WRAP),
                                    Base64.decode(optString(NDEF_RECORD_ID), Base64.NO_WRAP),
                                    Base64.decode(optString(NDEF_RECORD_PAYLOAD), Base64.NO_WRAP)
                                )
                            }
                        }
                        else -> null
                    }
                    if (ndefRecords == null) {
                        callback.onFail(NfcErrorCode.PARSE_NDEF_MSG_FAILED.toJson(context, event))
                        return
                    }
                    // This branch opens no tech, so a wrapper able to write records must already
                    // be in currentTech or requireTech fails.
                    writeNdef(ndefRecords, callback)
                }
            }
        } catch (t: Throwable) {
            FLog.w(TAG, null, t)
            callback.onFail(NfcErrorCode.UNKNOWN_ERROR.toJson(context, event))
        }
    }

    /**
     * Only the three NFC discovery actions are handled. Clearing lastTag and currentTech first
     * keeps any call made in between from reaching the previous tag's wrapper.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val action = intent?.action ?: return
        if (containsAny(action,
                NfcAdapter.ACTION_TAG_DISCOVERED,
                NfcAdapter.ACTION_TECH_DISCOVERED,
                NfcAdapter.ACTION_NDEF_DISCOVERED
            )
        ) {
            lastTag = null
            currentTech = null
            onTagDiscovered(intent)
        }
    }

    /**
     * Android allows foreground dispatch only while the activity is resumed, so it is withdrawn
     * here and restored in onResume whenever discovery is active.
     */
    override fun onPause() {
        super.onPause()
        if (discovering) {
            disableForegroundDispatch()
        }
    }

    override fun onResume() {
        super.onResume()
        if (discovering) {
            enableForegroundDispatch()
        }
    }

    /**
     * Synchronized on the module; lastTag is set only after the event has been sent, so until then
     * requireTech still sees the null set in onNewIntent.
     */
    @Synchronized
    private fun onTagDiscovered(intent: Intent) {
        // An intent without a tag extra is ignored, and lastTag stays null.
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return
        val result = tag.toJSONObject()
        if (tag.hasNdefTech()) {
            val ndef = Ndef.get(tag)
            if (ndef != null) {
                // The NDEF message is read eagerly so it can go into the discovery event; close
                // runs in finally so a later NFCConnect can open the tag again. A failure in
                // connect itself is logged like a failed read.
                try {
                    ndef.connect()
                    val ndefMessage = ndef.ndefMessage
                    if (ndefMessage != null) {
                        // The messages field is an array holding the single message's record
                        // array.
                        result.put(FIELD_MESSAGES, JSONArray().put(ndefMessage.toJSONArray()))
                    }
                } catch (t: Throwable) {
                    FLog.w(TAG, null, t)
                } finally {
                    ndef.close()
                }
            }
        }
        host.sendToServiceJSBridge(
            EVENT_ON_NFC_DISCOVERED,
            result.toString(),
            0
        )
        lastTag = tag
    }

    /**
     * Lists the eight tech names as well as the thirteen request events; onNFCDiscovered is absent
     * because it is only sent outward.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            API_ISO_DEP,
            API_MIFARE_CLASSIC,
            API_MIFARE_ULTRALIGHT,
            API_NDEF,
            API_NFC_A,
            API_NFC_B,
            API_NFC_F,
            API_NFC_V,
            EVENT_IS_SUPPORT_NFC,
            EVENT_START_DISCOVERY,
            EVENT_STOP_DISCOVERY,
            EVENT_CONNECT,
            EVENT_CLOSE,
            EVENT_GET_HIST_BYTES,
            EVENT_GET_ATQA,
            EVENT_GET_MAX_TRANSCEIVE_LENGTH,
            EVENT_GET_SAK,
            EVENT_IS_TECH_CONNECTED,
            EVENT_SET_TIMEOUT,
            EVENT_TRANSCEIVE,
            EVENT_WRITE_NDEF_MESSAGE
        )
    }

    /**
     * Checks only that the hardware exists, not that NFC is switched on, and answers in the plain
     * apiOk/apiFail shape without an error code.
     */
    private fun checkSupport(callback: ICallback?) {
        if (nfcAdapter == null) {
            callback?.onFail(apiFail(EVENT_IS_SUPPORT_NFC))
        } else {
            callback?.onSuccess(apiOk(EVENT_IS_SUPPORT_NFC))
        }
    }

    /**
     * A second start while discovering fails with DISCOVERY_ALREADY_STARTED instead of registering
     * dispatch again; the flag is set only after dispatch is enabled.
     */
    private fun startDiscovery(callback: ICallback?) {
        requireAdapter(EVENT_START_DISCOVERY, callback) {
            if (discovering) {
                callback?.onFail(NfcErrorCode.DISCOVERY_ALREADY_STARTED.toJson(context, EVENT_START_DISCOVERY))
                return@requireAdapter
            }
            enableForegroundDispatch()
            discovering = true
            callback?.onSuccess(NfcErrorCode.OK.toJson(context, EVENT_START_DISCOVERY))
        }
    }

    /**
     * Mirrors startDiscovery: stopping while not discovering fails with DISCOVERY_NOT_STARTED, and
     * the flag is cleared after dispatch is disabled.
     */
    private fun stopDiscovery(callback: ICallback?) {
        requireAdapter(EVENT_STOP_DISCOVERY, callback) {
            if (!discovering) {
                callback?.onFail(NfcErrorCode.DISCOVERY_NOT_STARTED.toJson(context, EVENT_STOP_DISCOVERY))
                return@requireAdapter
            }
            disableForegroundDispatch()
            discovering = false
            callback?.onSuccess(NfcErrorCode.OK.toJson(context, EVENT_STOP_DISCOVERY))
        }
    }

    /**
     * Runs on the wrapper invoke just stored; with no writer, a successful connect answers
     * NfcErrorCode.OK.
     */
    private fun connect(callback: ICallback?) {
        requireTech(EVENT_CONNECT, callback) {
            currentTech?.connect(createCallback(EVENT_CONNECT, callback))
        }
    }

    /**
     * currentTech is cleared only on success, because the writer lambda runs only in onSuccess.
     * Passing a writer also makes success answer in the apiOk shape, and a failed close keeps the
     * wrapper.
     */
    private fun close(callback: ICallback?) {
        requireTech(EVENT_CLOSE, callback) {
            currentTech?.disconnect(
                createCallback(EVENT_CLOSE, callback) { _, _ -> currentTech = null }
            )
        }
    }

    private fun getHistoricalBytes(callback: ICallback?) {
        requireTech(EVENT_GET_HIST_BYTES, callback) {
            getHistoricalBytes(createCallback(EVENT_GET_HIST_BYTES, callback, HistBytesWriter::putHistBytes))
        }
    }

    /**
     * The fallback skips the techNames check that openTech makes; if a different tech is already
     * open, that wrapper is asked for the ATQA as it is.
     */
    private fun getAtqa(callback: ICallback?) {
        // ATQA is an NFC-A property, so fall back to NFC-A when no tech has been opened yet
        if (lastTag != null && currentTech == null) {
            currentTech = NfcAWrapper.fromTag(lastTag!!)
        }
        requireTech(EVENT_GET_ATQA, callback) {
            getAtqa(createCallback(EVENT_GET_ATQA, callback, AtqaWriter::putAtqa))
        }
    }

    private fun getMaxTransceiveLength(callback: ICallback?) {
        requireTech(EVENT_GET_MAX_TRANSCEIVE_LENGTH, callback) {
            getMaxTransceiveLength(
                createCallback(EVENT_GET_MAX_TRANSCEIVE_LENGTH, callback, LengthWriter::putLength)
            )
        }
    }

    private fun getSak(callback: ICallback?) {
        // SAK is an NFC-A property, so fall back to NFC-A when no tech has been opened yet
        if (lastTag != null && currentTech == null) {
            currentTech = NfcAWrapper.fromTag(lastTag!!)
        }
        requireTech(EVENT_GET_SAK, callback) {
            getSak(createCallback(EVENT_GET_SAK, callback, SakWriter::putSak))
        }
    }

    /**
     * With no wrapper open this fails with TECH_NOT_CONNECTED rather than answering
     * connected=false.
     */
    private fun checkTechConnected(callback: ICallback?) {
        requireTech(EVENT_IS_TECH_CONNECTED, callback) {
            callback?.onSuccess(
                apiOk(EVENT_IS_TECH_CONNECTED)
                    .put(FIELD_IS_CONNECTED, isConnected())
            )
        }
    }

    private fun setTimeout(timeout: Int, callback: ICallback?) {
        requireTech(EVENT_SET_TIMEOUT, callback) {
            setTimeout(timeout, createCallback(EVENT_SET_TIMEOUT, callback))
        }
    }

    private fun transceive(data: ByteArray, callback: ICallback?) {
        requireTech(EVENT_TRANSCEIVE, callback) {
            transceive(data, createCallback(EVENT_TRANSCEIVE, callback, DataWriter::putData))
        }
    }

    private fun writeNdef(records: Array<NdefRecord>, callback: ICallback?) {
        requireTech(EVENT_WRITE_NDEF_MESSAGE, callback) {
            writeRecords(records, createCallback(EVENT_WRITE_NDEF_MESSAGE, callback))
        }
    }

    /**
     * Checks the tag first, then the wrapper. The block runs with the wrapper as receiver, so
     * calls such as getAtqa(...) inside the callers' lambdas resolve to NfcTech methods, not to
     * this class's same-named helpers.
     */
    private fun requireTech(api: String, callback: ICallback?, l: NfcTech<*>.() -> Unit) {
        if (lastTag == null) {
            callback?.onFail(NfcErrorCode.TAG_NOT_DISCOVERED.toJson(context, api))
            return
        }
        val tech = currentTech
        if (tech == null) {
            callback?.onFail(NfcErrorCode.TECH_NOT_CONNECTED.toJson(context, api))
            return
        }
        tech.l()
    }

    /**
     * A missing adapter fails with NOT_SUPPORTED and a switched-off one with IS_OFF; only an
     * enabled adapter reaches the block.
     */
    private fun requireAdapter(api: String, callback: ICallback?, l: NfcAdapter.() -> Unit) {
        val adapter = nfcAdapter
        if (adapter == null) {
            callback?.onFail(NfcErrorCode.NOT_SUPPORTED.toJson(context, api))
            return
        }
        if (!adapter.isEnabled) {
            callback?.onFail(NfcErrorCode.IS_OFF.toJson(context, api))
            return
        }
        adapter.l()
    }

    /**
     * T is the result type the wrapper reports. Without b, success answers NfcErrorCode.OK; with
     * b, b adds its field to a fresh apiOk object. On failure errMsg joins the localized message,
     * a colon and errorMsg, so a message "x" with a null errorMsg gives "x:null".
     */
    private fun <T> createCallback(
        api: String,
        c: ICallback?,
        b: ((JSONObject, T) -> Unit)? = null
    ): NfcTechCallback<T> {
        return object : NfcTechCallback<T> {
            override fun onSuccess(t: T) {
                if (b == null) {
                    c?.onSuccess(NfcErrorCode.OK.toJson(context, api))
                } else {
                    val result = apiOk(api)
                    b(result, t)
                    c?.onSuccess(result)
                }
            }

            override fun onFail(error: NfcErrorCode, errorMsg: String?) {
                c?.onFail(
                    apiFail(api)
                        .put(FIELD_ERRNO, error.code)
                        .put(FIELD_ERR_MSG, "${context.getString(error.messageRes)}:$errorMsg")
                )
            }
        }
    }

    /**
     * Null filters and tech lists ask Android to deliver every tag to pendingIntent while dispatch
     * is on.
     */
    private fun enableForegroundDispatch() {
        nfcAdapter?.enableForegroundDispatch(host.activity, pendingIntent, null, null)
    }

    private fun disableForegroundDispatch() {
        nfcAdapter?.disableForegroundDispatch(host.activity)
    }

    /**
     * Each failure is reported on callback before null is returned: TAG_NOT_DISCOVERED without a
     * tag, UNAVAILABLE_TECH when the tag's techNames lack the requested name, and INVALID_TECH
     * when no wrapper is built. For example, "NFC-A" builds NfcAWrapper only if "NFC-A" appears in
     * techNames().
     */
    private fun openTech(api: String, tech: String, callback: ICallback?): NfcTech<*>? {
        val tag = lastTag
        if (tag == null) {
            callback?.onFail(NfcErrorCode.TAG_NOT_DISCOVERED.toJson(context, api))
            return null
        }
        if (!tag.techNames().contains(tech)) {
            callback?.onFail(NfcErrorCode.UNAVAILABLE_TECH.toJson(context, api))
            return null
        }
        val result = when (tech) {
            API_ISO_DEP -> IsoDepWrapper.fromTag(tag)
            API_MIFARE_CLASSIC -> MifareClassicWrapper.fromTag(tag)
            API_MIFARE_ULTRALIGHT -> MifareUltralightWrapper.fromTag(tag)
            API_NDEF -> NdefWrapper.fromTag(tag)
            API_NFC_A -> NfcAWrapper.fromTag(tag)
            API_NFC_B -> NfcBWrapper.fromTag(tag)
            API_NFC_F -> NfcFWrapper.fromTag(tag)
            API_NFC_V -> NfcVWrapper.fromTag(tag)
            else -> null
        }
        if (result == null) {
            callback?.onFail(NfcErrorCode.INVALID_TECH.toJson(context, api))
            return null
        }
        return result
    }

    /**
     * The writer objects are passed to createCallback as function references; their byte results
     * are Base64 NO_WRAP encoded so they travel as JSON strings.
     */
    private object AtqaWriter {

        fun putAtqa(json: JSONObject, atqa: ByteArray) {
            json.put(FIELD_ATQA, Base64.encodeToString(atqa, Base64.NO_WRAP))
        }

    }

    private object HistBytesWriter {

        fun putHistBytes(json: JSONObject, histBytes: ByteArray) {
            json.put(FIELD_HIST_BYTES, Base64.encodeToString(histBytes, Base64.NO_WRAP))
        }

    }

    private object LengthWriter {

        fun putLength(json: JSONObject, length: Int) {
            json.put(FIELD_LENGTH, length)
        }

    }

    private object SakWriter {

        /**
         * SAK is put as a number, not as an encoded string.
         */
        fun putSak(json: JSONObject, sak: Short) {
            json.put(FIELD_SAK, sak)
        }

    }

    private object DataWriter {

        fun putData(json: JSONObject, data: ByteArray) {
            json.put(FIELD_DATA, Base64.encodeToString(data, Base64.NO_WRAP))
        }

    }

    companion object {
        private const val TAG = "NfcModule"

        /**
         * These strings are the event names matched in invoke and listed in apis();
         * EVENT_ON_NFC_DISCOVERED is only sent through the host bridge.
         */
        private const val EVENT_IS_SUPPORT_NFC = "isSupportNFC"
        private const val EVENT_START_DISCOVERY = "startNFCDiscovery"
        private const val EVENT_STOP_DISCOVERY = "stopNFCDiscovery"
        private const val EVENT_ON_NFC_DISCOVERED = "onNFCDiscovered"
        private const val EVENT_CONNECT = "NFCConnect"
        private const val EVENT_CLOSE = "NFCClose"
        private const val EVENT_GET_HIST_BYTES = "NFCGetHistoricalBytes"
        private const val EVENT_GET_ATQA = "NFCGetAtqa"
        private const val EVENT_GET_MAX_TRANSCEIVE_LENGTH = "NFCGetMaxTransceiveLength"
        private const val EVENT_GET_SAK = "NFCGetSak"
        private const val EVENT_SET_TIMEOUT = "NFCSetTimeout"
        private const val EVENT_TRANSCEIVE = "NFCTransceive"
        private const val EVENT_WRITE_NDEF_MESSAGE = "writeNdefMessage"
        private const val EVENT_IS_TECH_CONNECTED = "isNFCTechConnected"

        /**
         * These names are both the accepted "tech" values and the keys openTech maps to wrappers,
         * and they are compared against the tag's techNames().
         */
        private const val API_ISO_DEP = "ISO-DEP"
        private const val API_MIFARE_CLASSIC = "MIFARE Classic"
        private const val API_MIFARE_ULTRALIGHT = "MIFARE Ultralight"
        private const val API_NDEF = "NDEF"
        private const val API_NFC_A = "NFC-A"
        private const val API_NFC_B = "NFC-B"
        private const val API_NFC_F = "NFC-F"
        private const val API_NFC_V = "NFC-V"

        private const val PARAM_TECH = "tech"
        private const val PARAM_TIMEOUT = "timeout"
        private const val PARAM_DATA = "data"
        private const val PARAM_NDEF_MESSAGE_URIS = "uris"
        private const val PARAM_NDEF_MESSAGE_TEXTS = "texts"
        private const val PARAM_NDEF_MESSAGE_RECORDS = "records"

        private const val FIELD_MESSAGES = "messages"
        private const val FIELD_SAK = "sak"
        private const val FIELD_ATQA = "atqa"
        private const val FIELD_LENGTH = "length"
        private const val FIELD_HIST_BYTES = "histBytes"
        private const val FIELD_IS_CONNECTED = "connected"
        private const val FIELD_DATA = "data"
        private const val FIELD_ERRNO = "errno"
        private const val FIELD_ERR_MSG = "errMsg"

        private const val NDEF_RECORD_TYPE = "type"
        private const val NDEF_RECORD_ID = "id"
        private const val NDEF_RECORD_PAYLOAD = "payload"

    }
}
