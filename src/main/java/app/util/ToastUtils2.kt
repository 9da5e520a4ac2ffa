/*
 * Shows short toasts from a string resource id or a literal message, always through the
 * application context. The plain variants use the platform's standard toast. The At variants
 * inflate custom_toast_layout, put the text into its toast_text view and show it as a custom view
 * at the given gravity.
 */
package app.util

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_base.base.BaseApplication

class ToastUtils2 {

    companion object {
        fun showToast(resId: Int) {

            val toast = Toast.makeText(

                BaseApplication.application,
                BaseApplication.application.getString(resId), Toast.LENGTH_SHORT
            )
            toast.show()
        }

        fun showToastAt(resId: Int, gravity:Int) {
            val inflater = BaseApplication.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, so the root's own layout_ attributes are ignored; the cast
            // requires the layout's root to be a LinearLayout.
            val layout = inflater.inflate(R.layout.custom_toast_layout, null) as LinearLayout
            val text = layout.findViewById<TextView>(R.id.toast_text)
            text.text =BaseApplication.application.getString(resId)

            // 初始化Toast
            with (Toast(BaseApplication.application)) {
                // Zero x and y offsets place the toast exactly at the position the gravity flags
                // select.
                setGravity(gravity, 0, 0)
                duration = Toast.LENGTH_SHORT
                view = layout
                show()
            }
        }

        fun showText(msg: String) {

            val toast = Toast.makeText(
                BaseApplication.application,
                msg, Toast.LENGTH_SHORT
            )
            toast.show()
        }


        /**
         * Same flow as showToastAt, but takes the message text directly instead of a resource id.
         */
        fun showTextAt(msg: String, gravity:Int) {
            val inflater = BaseApplication.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.custom_toast_layout, null) as LinearLayout
            val text = layout.findViewById<TextView>(R.id.toast_text)
            text.text =msg

            // 初始化Toast
            with (Toast(BaseApplication.application)) {
                setGravity(gravity, 0, 0)
                duration = Toast.LENGTH_SHORT
                view = layout
                show()
            }
        }


    }
}
