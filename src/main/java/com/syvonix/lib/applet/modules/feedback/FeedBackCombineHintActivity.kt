package com.syvonix.lib.applet.modules.feedback

import android.os.Bundle
import com.syvonix.lib.applet.R

/**
 * Explains how to put several screenshots into one picture for a complaint.
 */
class FeedBackCombineHintActivity : BaseFeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeedbackListScreen.show(this, getString(R.string.fin_applet_fdbk_combine_hint_title), listOf(
            getString(R.string.fin_applet_fdbk_combine_hint) to { finish() }
        ))
    }
}
