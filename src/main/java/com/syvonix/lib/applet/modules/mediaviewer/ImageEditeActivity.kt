/*
 * Decodes an image file named in the launching intent, lets the user crop or rotate it, then saves
 * the result as a JPEG in a cache directory given by the caller and returns that file's name. The
 * screen has a preview panel and a crop panel, switched by visibility. In fixed-crop mode the crop
 * panel opens at once with a locked ratio, and Done saves straight away. Otherwise the preview
 * comes first, and an applied crop goes back to the preview until the final Done. The result is
 * RESULT_OK with EXTRA_TEMP_FILE_PATH, or RESULT_CANCELED.
 */
package com.syvonix.lib.applet.modules.mediaviewer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.ext.enableDisplayCutout
import com.syvonix.lib.applet.modules.ext.hideStatusBar
import com.syvonix.lib.applet.modules.ext.showStatusBar
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.Md5Utils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.widget.PictureClipPreview
import com.syvonix.lib.applet.widget.PictureClipView

import java.io.File

class ImageEditeActivity : BaseActivity() {

    companion object {
        private const val TAG = "ImageEditeActivity"
        const val EXTRA_FILE_PATH = "filePath"
        const val EXTRA_IMG_EDITE_MODE = "imgEditeMode"
        const val EXTRA_IMG_CROP_SCALE = "imgCropScale"
        const val EXTRA_IMG_FILE_CACHE_DIR = "imgFileCacheDir"
        const val EDITE_MODE_FIXED_CROP = "fixedCrop"
        const val EDITE_MODE_UNFIXED_CROP = "unFixedCrop"

        const val EXTRA_TEMP_FILE_PATH = "tempFilePath"

        const val EDITE_FIXED_SIZE_1X1 = "1:1"
        const val EDITE_FIXED_SIZE_3X4 = "3:4"
        const val EDITE_FIXED_SIZE_4X3 = "4:3"
        const val EDITE_FIXED_SIZE_4X5 = "4:5"
        const val EDITE_FIXED_SIZE_5X4 = "5:4"
        const val EDITE_FIXED_SIZE_16X9 = "16:9"
        const val EDITE_FIXED_SIZE_9X16 = "9:16"

        /**
         * The seven ratio strings that initData maps to a clip ratio. Any other
         * EXTRA_IMG_CROP_SCALE value matches no branch there, so setClipRatio is not called.
         */
        val supportFixedSize = listOf(
            EDITE_FIXED_SIZE_16X9, EDITE_FIXED_SIZE_9X16,
            EDITE_FIXED_SIZE_4X3, EDITE_FIXED_SIZE_3X4,
            EDITE_FIXED_SIZE_5X4, EDITE_FIXED_SIZE_4X5,
            EDITE_FIXED_SIZE_1X1
        )
    }

    private lateinit var llImageShow: View
    private lateinit var ivImageShow: PictureClipPreview
    private lateinit var tvCancel: View
    private lateinit var ivEdit: View
    private lateinit var tvDone: View

    private lateinit var llImageEdit: View
    private lateinit var imageClip: PictureClipView
    private lateinit var ivReset: ImageView
    private lateinit var ivRotate: View
    private lateinit var ivCancel: View
    private lateinit var ivDone: View
    /**
     * Set only when a non-fixed crop is applied. After that, ivEdit no longer reloads the original
     * bitmap, and tvDone saves clippedBitmap instead of the original.
     */
    private var isClipEdited = false

    override fun initStatusBarStyle(): StatusBarStyle {
        return StatusBarStyle.DEFAULT
    }

    private fun initView() {
        llImageShow = findViewById(R.id.ll_image_show)
        ivImageShow = findViewById(R.id.iv_image_show)
        tvCancel = findViewById(R.id.tv_cancel)
        ivEdit = findViewById(R.id.iv_edit)
        tvDone = findViewById(R.id.tv_done)

        llImageEdit = findViewById(R.id.ll_image_edit)
        imageClip = findViewById(R.id.image_clip)
        ivReset = findViewById(R.id.iv_reset)
        ivRotate = findViewById(R.id.iv_rotate)
        ivCancel = findViewById(R.id.iv_cancel)
        ivDone = findViewById(R.id.iv_done)

        // ivReset's selected state marks whether the clip view holds changes: rotate and touch set
        // it, and reset clears it.
        ivReset.setOnClickListener {
            imageClip.reset()
            ivReset.isSelected = false
        }
        ivRotate.setOnClickListener {
            imageClip.rotate()
            ivReset.isSelected = true
        }
        imageClip.setOnTouchListener { _, _ ->
            ivReset.isSelected = true
            // Returning false leaves the touch unconsumed, so PictureClipView still gets the
            // gesture after the flag is set.
            return@setOnTouchListener false
        }
    }

    /**
     * Handlers are wired only when filePath, appId and cacheDir are all non-empty and decodeFile
     * returns a bitmap; otherwise none of the listeners below are set.
     */
    private fun initData() {
        val filePath = intent.getStringExtra(EXTRA_FILE_PATH) ?: ""
        val cacheDir = intent.getStringExtra(EXTRA_IMG_FILE_CACHE_DIR) ?: ""
        val appId = intent.getAppId().nullToEmpty()
        val editeMode = intent.getStringExtra(EXTRA_IMG_EDITE_MODE) ?: ""
        val isFixedCrop = EDITE_MODE_FIXED_CROP == editeMode
        val cropSize = intent.getStringExtra(EXTRA_IMG_CROP_SCALE) ?: ""
        if (filePath.isNotEmpty() && appId.isNotEmpty() && cacheDir.isNotEmpty()) {
            val orgBitmap = BitmapFactory.decodeFile(filePath)
            orgBitmap?.let { bitmap ->
                var clippedBitmap = bitmap
                if (isFixedCrop) {
                    llImageShow.visibility = View.GONE
                    llImageEdit.visibility = View.VISIBLE
                    imageClip.setBitmapResource(bitmap)
                    // Lock the clip frame to the requested aspect ratio
                    when (cropSize) {
                        EDITE_FIXED_SIZE_16X9 -> imageClip.setClipRatio(16, 9)
                        EDITE_FIXED_SIZE_9X16 -> imageClip.setClipRatio(9, 16)
                        EDITE_FIXED_SIZE_4X3 -> imageClip.setClipRatio(4, 3)
                        EDITE_FIXED_SIZE_3X4 -> imageClip.setClipRatio(3, 4)
                        EDITE_FIXED_SIZE_5X4 -> imageClip.setClipRatio(5, 4)
                        EDITE_FIXED_SIZE_4X5 -> imageClip.setClipRatio(4, 5)
                        EDITE_FIXED_SIZE_1X1 -> imageClip.setClipRatio(1, 1)
                    }
                } else {
                    ivImageShow.setBitmapResource(bitmap)
                }
                ivEdit.setOnClickListener {
                    llImageShow.visibility = View.GONE
                    llImageEdit.visibility = View.VISIBLE
                    // Only the first entry loads the original bitmap; later entries keep whatever
                    // the clip view already holds.
                    if (!isClipEdited) {
                        imageClip.setBitmapResource(bitmap)
                    }
                }
                tvCancel.setOnClickListener {
                    cancelEdite()
                }
                ivCancel.setOnClickListener {
                    // In fixed mode there is no preview to return to, so cancelling the crop panel
                    // cancels the whole activity. Otherwise the screen goes back to the preview
                    // and the clipper and reset marker are cleared.
                    ivImageShow.reset()
                    if (isFixedCrop) {
                        cancelEdite()
                    } else {
                        llImageShow.visibility = View.VISIBLE
                        llImageEdit.visibility = View.GONE
                        ivReset.isSelected = false
                        imageClip.reset()
                    }
                }
                ivDone.setOnClickListener {
                    // In fixed mode this clip is saved at once; otherwise it only becomes the
                    // preview, and saving waits for tvDone.
                    val outBitmap = imageClip.clip()
                    if (isFixedCrop) {
                        saveAndSendBitmap(outBitmap, cacheDir)
                    } else {
                        llImageShow.visibility = View.VISIBLE
                        llImageEdit.visibility = View.GONE
                        ivImageShow.setBitmapResource(outBitmap)
                        clippedBitmap = outBitmap
                        isClipEdited = true
                    }
                }
                tvDone.setOnClickListener {
                    // The preview only shows a clip; when one was applied that clip is saved,
                    // otherwise the original decoded bitmap is saved unchanged.
                    if (isClipEdited) {
                        val outBitmap = clippedBitmap
                        saveAndSendBitmap(outBitmap, cacheDir)
                    } else {
                        saveAndSendBitmap(bitmap, cacheDir)
                    }
                }
            }
        }
    }

    private fun cancelEdite() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    private fun saveAndSendBitmap(bitmap: Bitmap, cacheDir: String) {
        try {
            val intent = Intent()
            val fileName = getFileName()
            val tmpFile = File(cacheDir, fileName)
            FileUtils.saveBitmap(tmpFile, bitmap, Bitmap.CompressFormat.JPEG, 100)
            intent.putExtra(EXTRA_TEMP_FILE_PATH, "finfile://$fileName")
            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            FLog.e(TAG, "saveBitmap error", e)
            // Clicking tvCancel runs cancelEdite, which sets RESULT_CANCELED and finishes the
            // activity.
            tvCancel.performClick()
        }
    }

    private fun getFileName(): String {
        // The name is the MD5 of "editImage" followed by the current millisecond count. Two saves
        // in the same millisecond give the same name, and the later file replaces the earlier one.
        val fileName = "tmp_${Md5Utils.md5("editImage${System.currentTimeMillis()}")}.jpg"
        return fileName
    }

    /**
     * The status bar is hidden over a translucent, cutout-aware window; onBackPressed shows it
     * again before leaving.
     */
    private fun configStatusBar() {
        enableDisplayCutout()
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        hideStatusBar()
    }

    override fun onBackPressed() {
        showStatusBar()
        // When the fragment manager is already destroyed, back stops here after restoring the
        // status bar.
        if (supportFragmentManager.isDestroyed) {
            return
        }
        super.onBackPressed()
    }

    /**
     * The layout must be inflated before initView looks up views, and initView must run before
     * initData, whose listeners use those lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_image_edite)
        configStatusBar()
        initView()
        initData()
    }


}
