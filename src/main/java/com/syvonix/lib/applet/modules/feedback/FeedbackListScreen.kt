/*
 * Builds a vertical list of a title and one clickable text row per entry. It wraps the list in a
 * ScrollView and sets that as the activity's content, replacing whatever was shown. The inner
 * LinearLayout is returned so callers can add views to it.
 */
package com.syvonix.lib.applet.modules.feedback

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * The plain list the feedback screens show: a title and one tappable row per entry.
 */
internal object FeedbackListScreen {

    fun show(activity: Activity, title: String, rows: List<Pair<String, () -> Unit>>): LinearLayout {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(activity).apply {
            text = title
            textSize = 18f
            setPadding(32, 32, 32, 16)
        })
        // Rows keep the order of the given list; an empty list leaves only the title. Each row
        // runs its own lambda on click.
        for ((label, onClick) in rows) {
            list.addView(TextView(activity).apply {
                text = label
                textSize = 16f
                setPadding(32, 28, 32, 28)
                setOnClickListener { onClick() }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // A ScrollView holds one child, so the whole list goes in as that child.
        activity.setContentView(ScrollView(activity).apply { addView(list) })
        return list
    }
}
