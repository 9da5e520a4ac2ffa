package com.syvonix.lib.applet.modules.feedback

import com.syvonix.lib.applet.modules.base.ScreenIntents
import android.content.Intent
import android.os.Bundle
import com.syvonix.lib.applet.R

/**
 * The kinds of fault ("dysfunction") or of complaint ("complaint") to pick before writing the feedback.
 */
class FeedBackTypeListActivity : BaseFeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = ScreenIntents.appId(intent)
        val type = intent.getStringExtra("QUESTION_TYPE").orEmpty()
        // the fault kinds come first in FeedbackType, up to OTHER; the complaint kinds follow
        val faults = FeedbackType.values().takeWhile { it != FeedbackType.OTHER } + FeedbackType.OTHER
        val kinds = if (type == "complaint") FeedbackType.values().filter { it !in faults } else faults
        val title = if (type == "complaint") R.string.fin_applet_fdbk_complaint_and_report else R.string.fin_applet_fdbk_abnormal_function
        FeedbackListScreen.show(this, getString(title), kinds.map { kind ->
            getString(kind.labelRes) to {
                startActivity(Intent(this, FeedBackSubmitActivity::class.java)
                    .putExtra(ScreenIntents.EXTRA_APP_ID, appId)
                    .putExtra("QUESTION_TYPE", type)
                    .putExtra("QUESTION_SUB_TYPE_KEY", kind.name))
            }
        })
    }
}
