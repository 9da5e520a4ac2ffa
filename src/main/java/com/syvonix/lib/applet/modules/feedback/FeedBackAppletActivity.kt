/*
 * Shows the first feedback menu for the applet whose id the start intent carries, as three rows
 * laid out by FeedbackListScreen. The fault and complaint rows open FeedBackTypeListActivity with
 * QUESTION_TYPE "dysfunction" or "complaint", so a kind is picked first; the suggestion row skips
 * that list and opens FeedBackSubmitActivity directly with "proSuggestion".
 */
package com.syvonix.lib.applet.modules.feedback

import com.syvonix.lib.applet.modules.base.ScreenIntents
import android.content.Intent
import android.os.Bundle
import com.syvonix.lib.applet.R

/**
 * Feedback on an applet: report a fault, complain about it, or suggest something.
 */
class FeedBackAppletActivity : BaseFeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run first: the base class registers this screen so finishAll can close it after a
        // submission.
        super.onCreate(savedInstanceState)
        // Read once here; each row's lambda captures it, so a later tap passes on this same id.
        val appId = ScreenIntents.appId(intent)
        FeedbackListScreen.show(
            this, getString(R.string.fin_applet_feedback_and_complaint), listOf(
                getString(R.string.fin_applet_fdbk_abnormal_function) to { ScreenIntents.open(this, FeedBackTypeListActivity::class.java, ScreenIntents.EXTRA_APP_ID to appId, "QUESTION_TYPE" to "dysfunction") },
                getString(R.string.fin_applet_fdbk_complaint_and_report) to { ScreenIntents.open(this, FeedBackTypeListActivity::class.java, ScreenIntents.EXTRA_APP_ID to appId, "QUESTION_TYPE" to "complaint") },
                getString(R.string.fin_applet_fdbk_product_suggestions) to {
                    startActivity(Intent(this, FeedBackSubmitActivity::class.java)
                        .putExtra(ScreenIntents.EXTRA_APP_ID, appId)
                        .putExtra("QUESTION_TYPE", "proSuggestion"))
                }
            )
        )
    }
}
