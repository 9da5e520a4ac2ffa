// Stand-in for the view properties the kotlin-android-extensions plugin generated for the layout
// fin_mop_plugins_activity_choose_poi (the plugin is gone): each property finds its view by id.
package kotlinx.android.synthetic.main.fin_mop_plugins_activity_choose_poi

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R

/**
 * Each read calls findViewById again, where the properties generated by kotlin-android-extensions
 * kept the views they found in a per-activity cache.
 */
val Activity.locationLayout: FrameLayout get() = findViewById(R.id.locationLayout)
val Activity.locationRv: RecyclerView get() = findViewById(R.id.locationRv)
val Activity.locationPb: ProgressBar get() = findViewById(R.id.locationPb)
val Activity.searchLayout: LinearLayout get() = findViewById(R.id.searchLayout)
val Activity.searchEdt: EditText get() = findViewById(R.id.searchEdt)
val Activity.clearIv: ImageView get() = findViewById(R.id.clearIv)
val Activity.cancelTv: TextView get() = findViewById(R.id.cancelTv)
val Activity.searchRv: RecyclerView get() = findViewById(R.id.searchRv)
val Activity.locationNavigationBar: com.syvonix.lib.applet.page.view.NavigationBar get() = findViewById(R.id.locationNavigationBar)
