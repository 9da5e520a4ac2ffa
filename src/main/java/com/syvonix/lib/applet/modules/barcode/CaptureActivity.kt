/*
 * Shows a barcode scanning screen. A CaptureManager runs live camera decoding on
 * barcodeScannerView, and this activity forwards its lifecycle, key, permission and saved-state
 * callbacks to it. A second path lets the user pick an image: ImageDecodeTask decodes it with a
 * decoder from createDecoder and reports back through resultHandler messages. Those messages
 * either deliver the result and finish, or show a toast. The torch and gallery buttons appear only
 * when allowed, and then adjustButtonLayout re-centres whichever one is left.
 */
package com.syvonix.lib.applet.modules.barcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.barcode.camera.FlashlightSupport
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.ext.enableDisplayCutout
import com.syvonix.lib.applet.modules.ext.isVisible
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import kotlinx.android.synthetic.main.fin_applet_activity_barcode_capture.*
import java.util.EnumMap

/**
 * Scans a barcode with the camera or from a picked image and returns its text and format as the activity result.
 */
class CaptureActivity : BaseActivity() {

    /**
     * Created at the end of onCreate. It is nullable, so the lifecycle forwards below skip it
     * through ?. until it exists.
     */
    private var captureManager: CaptureManager? = null

    /**
     * Local torch state, changed only by the button. It starts false, so the first tap always
     * turns the torch on.
     */
    private var flashlightOn: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableDisplayCutout()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.fin_applet_activity_barcode_capture)

        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            onBackPressed()
        }
        // Without flashlight support the button is never made visible or wired, and it keeps the
        // visibility the layout gives it.
        if (FlashlightSupport.isSupported(this)) {
            findViewById<ImageView>(R.id.flashlightIv).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    flashlightOn = !flashlightOn
                    if (flashlightOn) {
                        barcodeScannerView.setTorchOn()
                    } else {
                        barcodeScannerView.setTorchOff()
                    }
                }
            }
        }
        // A missing extra defaults to false, so the gallery button is shown unless the caller
        // passes onlyFromCamera = true.
        if (!intent.getBooleanExtra("onlyFromCamera", false)) {
            findViewById<ImageView>(R.id.selectImageIv).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    openImagePicker()
                }
            }
        }
        // Must run after both visibility decisions above, because it reads them.
        adjustButtonLayout()

        // initializeFromIntent receives the saved state before decode() starts scanning.
        captureManager = CaptureManager(this, barcodeScannerView).apply {
            initializeFromIntent(intent, savedInstanceState)
            decode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        captureManager?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        captureManager?.onPause()
    }

    override fun onResume() {
        super.onResume()
        captureManager?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureManager?.onSaveInstanceState(outState)
    }

    /**
     * The collector has to be in the hints before the decoder is built, so the decoder is handed
     * back to it afterwards. Each picked image gets a fresh decoder and collector.
     */
    private fun createDecoder(): BarcodeDecoder {
        val decoderFactory = barcodeScannerView.decoderFactory
        val resultPointCollector = ResultPointCollector()
        val hints: MutableMap<DecodeHintType, Any> = EnumMap(DecodeHintType::class.java)
        hints[DecodeHintType.NEED_RESULT_POINT_CALLBACK] = resultPointCollector
        return decoderFactory.createDecoder(hints).also {
            resultPointCollector.setDecoder(it)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view handles keys first, and the default handling runs only when it returns
        // false.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    /**
     * super is not called, so captureManager alone handles permission results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        captureManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Centers the remaining button horizontally when only one of the flashlight and image buttons is shown.
     */
    private fun adjustButtonLayout() {
        // With both buttons visible, their layout rules stay as they are. With neither visible,
        // nothing changes below.
        if (findViewById<ImageView>(R.id.flashlightIv).isVisible()
            && findViewById<ImageView>(R.id.selectImageIv).isVisible()
        ) {
            return
        }
        if (findViewById<ImageView>(R.id.flashlightIv).isVisible()) {
            val lp = findViewById<ImageView>(R.id.flashlightIv).layoutParams as RelativeLayout.LayoutParams
            // Drops the rule that placed this button beside the other one, so it can be centred on
            // its own.
            lp.removeRule(RelativeLayout.START_OF)
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            findViewById<ImageView>(R.id.flashlightIv).layoutParams = lp
        }
        if (findViewById<ImageView>(R.id.selectImageIv).isVisible()) {
            val lp = findViewById<ImageView>(R.id.selectImageIv).layoutParams as RelativeLayout.LayoutParams
            lp.removeRule(RelativeLayout.END_OF)
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            findViewById<ImageView>(R.id.selectImageIv).layoutParams = lp
        }
    }

    private fun openImagePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        // The picked image comes back in onActivityResult, matched by REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored. data?.data may be null and is still
        // passed to the task.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE) {
            ImageDecodeTask(
                this,
                data?.data,
                createDecoder(),
                resultHandler
            ).execute()
        }
    }

    override fun initStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.TRANSPARENT_FRONT_LIGHT
    }

    /**
     * Built lazily on first use from onActivityResult. It runs on the thread that creates it.
     */
    private val resultHandler: Handler by lazy {
        Handler(Handler.Callback {
            // Messages that arrive once the activity is finishing are consumed with no effect, so
            // a late decode cannot act on a closing screen.
            if (isFinishing) {
                return@Callback true
            }

            when (it.what) {
                // image decoded successfully
                1004 -> {
                    try {
                        // The result is set before finish() so it goes back with the activity, and
                        // scanCallback is told afterwards. Any exception in these steps is
                        // swallowed, and the message still counts as handled.
                        deliverResult(this, it.obj as Result)
                        finish()
                        captureManager?.scanCallback?.onFinish()
                    } catch (e: Exception) {
                    }
                    true
                }
                // image could not be decoded
                1003 -> {
                    Toast.makeText(
                        this,
                        R.string.fin_applet_scan_image_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                    // The activity stays open, so the user can pick another image.
                    true
                }
                else -> true
            }
        })
    }

    companion object {
        /**
         * Identifies the image picker's result in onActivityResult.
         */
        private const val REQUEST_CODE = 30030

        /**
         * Sets the scanned text and barcode format as the activity's OK result.
         */
        fun deliverResult(activity: Activity, result: Result) {
            val resultIntent = Intent()
            resultIntent.putExtra("result", result.text)
            // scanType holds the zxing format name, for example QR_CODE.
            resultIntent.putExtra("scanType", result.barcodeFormat.toString())
            activity.setResult(Activity.RESULT_OK, resultIntent)
        }
    }

}
