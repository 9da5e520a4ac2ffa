package com.syvonix.lib.applet.modules.feedback

import android.os.Bundle
import com.syvonix.lib.applet.R

/**
 * Says the feedback was sent; its one row closes the screen.
 */
class FeedBackSubmitSuccessActivity : BaseFeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeedbackListScreen.show(this, getString(R.string.fin_applet_fdbk_submit_success), listOf(
            getString(R.string.fin_applet_fdbk_done) to { finish() }
        ))
    }
}
