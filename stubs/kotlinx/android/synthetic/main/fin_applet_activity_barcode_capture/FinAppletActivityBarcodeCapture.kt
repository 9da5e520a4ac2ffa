// Stand-in for the view properties the kotlin-android-extensions plugin generated for the layout
// fin_applet_activity_barcode_capture (the plugin is gone): each property finds its view by id.
package kotlinx.android.synthetic.main.fin_applet_activity_barcode_capture

import android.app.Activity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.barcode.DecoratedBarcodeView

/**
 * Each read calls findViewById again, where the properties generated by kotlin-android-extensions
 * kept the views they found in a per-activity cache.
 */
val Activity.barcodeScannerView: DecoratedBarcodeView get() = findViewById(R.id.barcodeScannerView)
