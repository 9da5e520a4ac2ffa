/*
 * Camera QR-code scanning screen reached through the /scan/ScanStyle1 route. Scanning starts only
 * once camera permission is held. Each decoded text is saved as a scan record and passed to
 * ResultCallbackHolder.callback. Then it is either opened through HogeRouter, shown in a copy
 * dialog when the router cannot handle it, or the screen closes. The scanEnabled flag gates result
 * handling: onResume sets it, while onStop, onDestroy and the gallery and records actions clear
 * it. Images picked from the gallery are handed to the same scanner view for decoding.
 */
package com.zenbefen.android.comp_scan

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.PermissionUtils
import com.zenbefen.android.comp_scan.databinding.CaptureScanLayoutBinding
import com.zenbefen.android.comp_scan.view_model.CaptureViewModel
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_room.entity.ScanRecordInfo
import com.zenbefen.android.lib_room.manager.ScanRecordsManager
import com.luck.picture.lib.entity.LocalMedia
import app.arouter.ArouterClient
import app.common.ResultCallbackHolder
import app.common.toBoolean
import app.picker.GlideEngine
import com.idlefish.flutterboost.FlutterBoost
import pub.devrel.easypermissions.EasyPermissions
import app.log.Logger2
import app.util.SystemUtil2
import app.util.ToastUtils2
import app.router.HogeRouter
import com.luck.picture.lib.PictureSelector
import app.privacy.PermissionDialogs
import app.permission.PermissionUtils as PermissionHelper
import com.luck.picture.lib.config.PictureMimeType

@Route(path = "/scan/ScanStyle1")
class HogeCaptureActivity : BaseMvvmActivity<CaptureScanLayoutBinding, CaptureViewModel>(),
    QRCodeView.Delegate {
    /**
     * When true, handleScanResult skips routing and simply closes the screen after reporting the
     * result.
     */
    private var disableGoResult = false
    override fun beforeBinding() {
        super.beforeBinding()
        val extras = intent.extras
        // A missing key keeps the default false; otherwise the raw extra value goes through
        // toBoolean.
        if (extras != null && extras.containsKey("disableGoResult")) {
            disableGoResult = toBoolean(extras["disableGoResult"])
        }
    }

    /**
     * isDark is true when the environment is too dark; the flash hint is appended once and later
     * removed by cutting the tip text at the hint's start.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText: String = binding.zxingview.getScanBoxView().getTipText()
        val flashTipText: String = BaseApplication.application
            .getString(R.string.hmas_the_environment_is_too_dark_please_turn_on_the_flash)
        if (isDark) {
            if (!tipText.contains(flashTipText)) {
                binding.zxingview.getScanBoxView().setTipText(tipText + flashTipText)
            }
        } else {
            if (tipText.contains(flashTipText)) {
                // Example: tip "Scan" plus hint "Dark" gives "ScanDark"; indexOf the hint is 4, so
                // substring(0, 4) gives back "Scan". Any text after the hint is cut off as well.
                val text = tipText.substring(0, tipText.indexOf(flashTipText))
                binding.zxingview.getScanBoxView().setTipText(text)
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        Logger2.e("HogeCapture", "打开相机出错")
    }

    override val layoutId: Int
        get() = com.zenbefen.android.comp_scan.R.layout.capture_scan_layout
    override fun getViewModelClass(): Class<CaptureViewModel> = CaptureViewModel::class.java

    override fun initView() {
        val layoutParams =
            binding.scanQuit.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Offsets the quit button by the status bar height so it sits below the bar.
        layoutParams.topMargin = SystemUtil2.getStatusBarHeight()
        binding.zxingview.setDelegate(this)

        // startCameraScan checks permission on every call, so calling it here and again in
        // onResume repeats the check.
        startCameraScan()
        binding.scanQuit.setOnClickListener { onBackClick(it) }
        binding.scanPhoto.setOnClickListener { onPhotoClick(it) }
        binding.scanRecords.setOnClickListener { onRecordsClick(it) }

        // Prunes old scan records each time the screen is set up; the age cutoff is decided by
        // ScanRecordsManager.
        ScanRecordsManager.deleteOlderThan()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Ignores results while scanning is paused or the screen is being destroyed.
        if (!scanEnabled) {
            return
        }
        if (result != null) {
            // Every non-null result, including an empty string, is stored with the current time
            // before it is handled.
            ScanRecordsManager.insertScanRecordInfo(ScanRecordInfo(System.currentTimeMillis(), result))
            handleScanResult(result)
        }
        if (result == null) {
            //扫描结果为null
            ToastUtils2.showToastAt(
                R.string.hmas_the_picture_is_not_recognized_please_re_select,
                Gravity.CENTER
            )
        }
    }

    override fun onBackPressed() {
        // Backing out reports an empty string to any registered callback before the camera is
        // stopped.
        ResultCallbackHolder.callback?.invoke("")
        binding.zxingview.stopCamera()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Cleared before the view is destroyed so that a late decode callback is ignored.
        scanEnabled = false
        binding.zxingview.onDestroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        // Re-enables results and restarts scanning after onStop, the gallery or the records screen
        // paused it.
        scanEnabled = true
        startCameraScan()
        super.onResume()
    }

    override fun onStop() {
        pauseScan()
        super.onStop()
    }


    /**
     * Checked by onScanQRCodeSuccess; it stays true from onResume until the next pauseScan or
     * onDestroy.
     */
    var scanEnabled = true

    fun handleScanResult(result: String) {
        val callback = ResultCallbackHolder.callback
        // The callback gets every result first, including the empty string used when permission is
        // refused or the tip is cancelled.
        callback?.invoke(result)
        // Example: result "abc" with disableGoResult false tries HogeRouter.open. If that returns
        // false, the copy dialog appears, the screen stays open, and closing the dialog restarts
        // scanning. If it returns true, or the result is empty, or routing is disabled, the camera
        // stops and the activity finishes.
        if (!disableGoResult && !result.isNullOrEmpty()) {
            if (!HogeRouter.open(result,BaseApplication.application)) {
                //可处理直接跳转路由地址
                //不可处理显示此框
                val currentActivity = FlutterBoost.instance().currentActivity()
                DialogTipUtil.showCopyContentTipDialog(
                    currentActivity,
                    content = result,
                    onDismiss = { startCameraScan() })
                return
            }
        }
        binding.zxingview.stopCamera()
        finish()
    }


    private fun startCameraScan() {
        // The scanner view stays hidden behind a solid background until permission is confirmed.
        setScanViewVisible(false)
        if (!PermissionHelper.hasPermissions(this, PermissionHelper.cameraPermissions)) {
            // Without camera permission, a tip dialog comes first. Confirming asks the system for
            // the permission; cancelling closes the screen through handleScanResult("").
            PermissionDialogs.showPermissionTip(
                this,
                PermissionHelper.cameraPermissions,
                object : PermissionDialogs.PermissionCallback {
                    override fun confirm() {
                        val permissions = PermissionHelper.cameraPermissions
                        val permission = PermissionUtils.permission(*permissions)
                        permission.callback { isAllGranted: Boolean, _: MutableList<String>?, deniedForever: MutableList<String>, _: MutableList<String>? ->
                            if (isAllGranted) {
                                // The retry ends here: once the permission is granted, the check
                                // passes and the camera starts.
                                startCameraScan()
                            } else {
                                // A plain denial does nothing more and leaves the scanner hidden.
                                // A permanent denial shows a tip, opens the app settings and
                                // closes this screen.
                                if (deniedForever.isNotEmpty()) {
                                    ToastUtils2.showText(PermissionDialogs.getNoPermissionTip(this@HogeCaptureActivity, permissions))
                                    PermissionUtils.launchAppDetailsSettings()
                                    handleScanResult("")
                                }
                            }
                        }.request()
                    }

                    override fun onCancel() {
                        handleScanResult("")
                    }
                })
            return
        }
        setScanViewVisible(true)
        // Starts the camera preview with the scan box visible and begins recognition.
        binding.zxingview.startSpotAndShowRect()
    }

    private fun pauseScan() {
        // Stops recognition and blocks results; onResume turns both back on.
        scanEnabled = false
        binding.zxingview.stopSpot()
    }

    private fun openGallery() {
        pauseScan()
        // Opens an image-only picker in which exactly one image must be chosen.
        PictureSelector.create(this)
        .openGallery(PictureMimeType.ofImage())
        .imageEngine(GlideEngine.createGlideEngine())
        .maxSelectNum(1)
        .minSelectNum(1)
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>?) {
                //解析图片中的二维码
                binding.zxingview.decodeQRCode(
                    result?.get(0)?.getRealPath()
                )
            }

            // Cancelling leaves scanning paused until onResume turns it back on.
            override fun onCancel() {
            }
        })
    }

    // 显示或隐藏扫描视图
    private fun setScanViewVisible(isShow: Boolean) {
        if (isShow) {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
            binding.zxingview.visibility = View.VISIBLE

        } else {
            binding.root.setBackgroundColor(Color.parseColor("#999999"))
            binding.zxingview.visibility = View.GONE

        }
    }

    private fun choosePhotoWithPermission() {
        // The permission check and the tip dialog use FlutterBoost's current activity rather than
        // this one.
        val context = FlutterBoost.instance().currentActivity()
        if (!PermissionHelper.hasPermissions(context, PermissionHelper.getImagePermissions())) {
            PermissionDialogs.showPermissionTip(FlutterBoost.instance().currentActivity(),PermissionHelper.getImagePermissions(),object : PermissionDialogs.PermissionCallback {
                // Declining leaves camera scanning as it was, and the gallery is not opened.
                override fun onCancel() {
                    return
                }
                // Confirming opens the gallery without a separate system permission request here.
                override fun confirm() {
                    openGallery()
                }
            })
        } else {
            openGallery()
        }
    }

    // 返回
    fun onBackClick(view: View?) {
        onBackPressed()
    }

    // 相册
    fun onPhotoClick(view: View?) {
        choosePhotoWithPermission()
    }

    // 记录
    fun onRecordsClick(view: View?) {
        // Pauses recognition before navigating so that no result is handled while the records
        // screen is on top.
        pauseScan()
        ArouterClient.instance.build("/scan/records").navigation(this)
    }

    companion object
}
