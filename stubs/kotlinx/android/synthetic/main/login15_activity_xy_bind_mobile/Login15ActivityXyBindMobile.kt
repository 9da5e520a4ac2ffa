// Stand-in for the view properties the kotlin-android-extensions plugin generated for the layout
// login15_activity_xy_bind_mobile (the plugin is gone): each property finds its view by id.
package kotlinx.android.synthetic.main.login15_activity_xy_bind_mobile

import android.app.Activity
import android.inputmethodservice.KeyboardView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenbefen.android.factory.comploginstyle15.R

/**
 * Each read calls findViewById again, where the generated properties kept the views they found in
 * a per-activity cache.
 */
val Activity.et_number: EditText get() = findViewById(R.id.et_number)
val Activity.et_code: EditText get() = findViewById(R.id.et_code)
val Activity.tv_send_code: TextView get() = findViewById(R.id.tv_send_code)
val Activity.iv_clear_code: ImageView get() = findViewById(R.id.iv_clear_code)
val Activity.btn_confirm: TextView get() = findViewById(R.id.btn_confirm)
val Activity.keyboardview: KeyboardView get() = findViewById(R.id.keyboardview)
