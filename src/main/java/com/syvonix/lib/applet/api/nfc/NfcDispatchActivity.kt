/*
 * A short-lived activity that receives NFC NDEF-discovered intents, reads the NDEF message from
 * the tag and opens the first record whose URI starts with the applet router scheme through
 * UrlRouter. It handles the intent both when created and when a new intent reaches an existing
 * instance. It finishes itself on every path, including a null intent, a missing tag, a tag
 * without NDEF support, no matching record, or any exception.
 */
package com.syvonix.lib.applet.api.nfc

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.urlrouter.UrlRouter

class NfcDispatchActivity : BaseActivity() {

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }
        try {
            if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action) {
                val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
                if (tag == null) {
                    finish()
                    return
                }
                val ndefManager = Ndef.get(tag)
                if (ndefManager == null) {
                    finish()
                    return
                }
                // The tag must be connected before its message is read; an I/O error here, or a
                // null message below, ends in the catch block and finish().
                ndefManager.connect()
                val ndefMessage = ndefManager.ndefMessage
                val scheme = getString(R.string.fin_applet_router_url_scheme)
                ndefMessage.records.forEach { r ->
                    val url = r.toUri().toString()
                    // Matching ignores case, and only the first matching record is opened; later
                    // records are not examined.
                    if (url.startsWith(scheme, true)) {
                        UrlRouter(this, scheme).open(url)
                        finish()
                        return
                    }
                }
            }
            // Reached for actions other than NDEF_DISCOVERED and when no record matched the
            // scheme.
            finish()
        } catch (e: Exception) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun initStatusBarStyle(): StatusBarStyle = StatusBarStyle.DEFAULT
}
