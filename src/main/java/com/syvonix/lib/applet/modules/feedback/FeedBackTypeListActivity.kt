/*
 * Lists the feedback kinds of one category and opens the submit screen for the kind tapped. The
 * QUESTION_TYPE extra picks the category: "complaint" gets the FeedbackType values after OTHER,
 * and any other value gets those up to and including OTHER. The screen is a title over a
 * RecyclerView whose MultiTypeAdapter draws each FeedbackType with TypeAdapter. A tap passes the
 * app id, the type and the kind's enum name to FeedBackSubmitActivity.
 */
package com.syvonix.lib.applet.modules.feedback

import com.syvonix.lib.applet.modules.base.ScreenIntents
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.recyclerview.multitype.MultiTypeAdapter

/**
 * The kinds of fault ("dysfunction") or of complaint ("complaint") to pick before writing the feedback.
 */
class FeedBackTypeListActivity : BaseFeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = ScreenIntents.appId(intent)
        // A missing extra becomes "", which is not "complaint" and so gets the fault kinds below.
        val type = intent.getStringExtra("QUESTION_TYPE").orEmpty()
        // the fault kinds come first in FeedbackType, up to OTHER; the complaint kinds follow
        val faults = FeedbackType.values().takeWhile { it != FeedbackType.OTHER } + FeedbackType.OTHER
        // For example, with values A, B, OTHER, C, D, faults is [A, B, OTHER] and a complaint gets
        // [C, D].
        val kinds = if (type == "complaint") FeedbackType.values().filter { it !in faults } else faults
        val title = if (type == "complaint") R.string.fin_applet_fdbk_complaint_and_report else R.string.fin_applet_fdbk_abnormal_function
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply {
            text = getString(title)
            textSize = 18f
            setPadding(32, 32, 32, 16)
        })
        val adapter = MultiTypeAdapter()
        // The tapped FeedbackType arrives as kind; its constant name goes to the submit screen as
        // QUESTION_SUB_TYPE_KEY, next to the unchanged QUESTION_TYPE.
        adapter.register(FeedbackType::class.java, TypeAdapter(this) { kind ->
            startActivity(Intent(this, FeedBackSubmitActivity::class.java)
                .putExtra(ScreenIntents.EXTRA_APP_ID, appId)
                .putExtra("QUESTION_TYPE", type)
                .putExtra("QUESTION_SUB_TYPE_KEY", kind.name))
        })
        adapter.setItems(kinds)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Height 0 with weight 1 gives the list all the height the title leaves, so it scrolls
        // inside the screen.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }
}
