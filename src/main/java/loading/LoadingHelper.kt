/*
 * Keeps one progress dialog at a time in shared state: show builds it over an activity,
 * showWithMessage fills its text, and hide dismisses it and drops both references.
 */
package loading

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The one loading dialog pages show over the current activity while they wait: show it, set its
 * message, hide it.
 */
object LoadingHelper {
    private var dialog: Dialog? = null
    private var messageView: TextView? = null

    @JvmStatic
    fun show(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        // If the same activity is already showing it, the dialog and its message are kept.
        if (dialog?.isShowing == true && dialog?.ownerActivity === activity) return
        hide()
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        layout.addView(ProgressBar(activity))
        val text = TextView(activity)
        layout.addView(text)
        dialog = Dialog(activity).apply {
            ownerActivity = activity
            // Back press cannot close it; only hide does.
            setCancelable(false)
            setContentView(layout)
            show()
        }
        messageView = text
    }

    @JvmStatic
    fun showWithMessage(message: String) {
        // Ignored when no dialog is up; it does not show one.
        messageView?.text = message
    }

    @JvmStatic
    fun hide() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
        messageView = null
    }
}
