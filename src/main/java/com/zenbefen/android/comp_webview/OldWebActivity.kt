/*
 * Hosts a web page in an activity that is either a full-screen page or a floating panel,
 * configured by router-injected fields. beforeBinding works out the screen and panel sizes and
 * sets the floating flag. initView strips configuration parameters from the URL, sizes and places
 * the container, builds the action bar and installs a web client listener for progress, titles,
 * fullscreen video, file inputs and permission requests. It then loads the page and subscribes to
 * event-bus channels that change the share data and the top bar. A page's file input is held in
 * filePathCallback until a dialog, a capture or the picker answers it. A page's permission request
 * is held in pendingPermissionRequest until onPermissionOutcome settles it.
 */
package com.zenbefen.android.comp_webview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import app.event.EventBus
import app.cache.CacheManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.BarUtils
import com.zenbefen.android.comp_webview.constants.PositionConstants
import com.zenbefen.android.comp_webview.databinding.LayoutWeb1Binding
import com.zenbefen.android.comp_webview.viewmodel.WebViewModel
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.dialog.TwoOptionsDialog
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.MXUShareRequest
import com.zenbefen.android.lib_architecture.model.ShareRequest
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.constants.PageTransitionType
import com.zenbefen.android.lib_base.util.StatusBarFontColor
import com.zenbefen.android.lib_base.util.WebActivityStackManager
import com.zenbefen.android.lib_hogeview.view.ActionBar
import app.common.DelayedAction
import app.common.KeyboardHeightProvider
import com.zenbefen.android.lib_hogeview.util.DensityUtils
import app.log.Logger2
import news.content.ViewOutlines
import app.privacy.PermissionDialogs
import app.privacy.PermissionGroups
import pub.devrel.easypermissions.EasyPermissions
import app.http.CacheRequest
import app.urlopener.UrlOpener
import app.util.DpUtils
import app.util.StringResources
import app.util.SystemUtil2
import app.util.ToastUtils2
import com.zenbefen.android.hoowebsdk.webactivity.IWebClientListenerImpl
import java.io.File

/**
 * The activity's layout binding and view model come from the generic BaseMvvmActivity parameters;
 * the page state lives in the fields below.
 */
class OldWebActivity : BaseMvvmActivity<LayoutWeb1Binding, WebViewModel>() {

    companion object {
        /**
         * The first three codes tag startActivityForResult calls and are matched in
         * onActivityResult; the REQ_POST_ codes are routed through onPermissionOutcome.
         */
        private const val REQ_FILE_CHOOSER       = 1357
        private const val REQ_VIDEO_CAPTURE      = 2589
        private const val REQ_IMAGE_CAPTURE      = 2468
        private const val REQ_POST_INPUT_VIDEO = 4
        /**
         * The code 0 is used both for camera-only web requests and for the image-capture flow, so
         * onPermissionOutcome treats them alike.
         */
        private const val REQ_POST_INPUT_FILE = 0
        private const val REQ_POST_RECORD_AUDIO = 3
    }

    override val layoutId: Int get() = R.layout.layout_web1

    override fun getViewModelClass(): Class<WebViewModel> = WebViewModel::class.java

    override fun shouldApplyNavigationPadding(): Boolean {
        return true
    }
    /**
     * Assigned at the start of initView; canGoBackInWeb and reloadPage read it, so calling either
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var innerWebView: DefaultWebView

    /**
     * These share fields are only the fallback for the menu button; a shareRequest received over
     * the event bus takes precedence.
     */
    @JvmField @Autowired(name = "hgWebShareTitle") var shareTitle: String? = null
    @JvmField @Autowired(name = "hgWebShareContentUrl") var shareContentUrl: String? = null
    @JvmField @Autowired(name = "hgWebShareImgUrl") var shareImgUrl: String? = null
    @JvmField @Autowired(name = "hgWebShareBrief") var shareBrief: String? = null
    /**
     * A value of 1 pushes the content below the status bar even when the top bar is hidden (see
     * initView).
     */
    @JvmField @Autowired(name = "showStatusBar") var statusBarShown: Int = 0

    private var webWidth: Int = 0
    private var webHeight: Int = 0
    /**
     * Holds the value read by SystemUtil2.getStatusBarFontColor in initView, which finish hands
     * back to setStatusBarFontColor.
     */
    private var statusBarHeight: Int = 0
    /**
     * Set by the "webUpdateShareData" channel; when non-null it replaces the autowired share
     * fields in the menu dialog.
     */
    private var shareRequest: MXUShareRequest? = null
    /**
     * Output location given to the camera app; onActivityResult returns this URI for an image
     * capture because it does not read the result intent.
     */
    private var cameraImageUri: Uri? = null
    /**
     * A web permission request waiting for a runtime permission answer; set just before the
     * runtime request and cleared by resolvePermissionRequest.
     */
    private var pendingPermissionRequest: PermissionRequest? = null
    /**
     * The page's file-input callback; every path that answers it also sets it to null, so each
     * callback is answered once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** Removes the query parameters that only configure this page before the URL is loaded. */
    fun stripNativeParams(oriUrl: String): String {
        // Splitting with limit 2 keeps any later '?' inside the query. For example,
        // "a.html?showProgress=1&id=5" gives "a.html" and "showProgress=1&id=5".
        val parts = oriUrl.split('?', limit = 2)
        // A URL without a query is returned unchanged.
        if (parts.size == 1) return oriUrl
        val filtered = ArrayList<String>()
        for (param in parts[1].split('&')) {
            // Only the key before the first '=' is compared, exactly and case-sensitively; a
            // parameter without '=' is compared as a whole.
            val key = param.split('=', limit = 2)[0]
            if (key !in setOf(
                    "hgWebShareBrief", "hgWebShareTitle", "showProgress", "hideTopView",
                    "hgWebShareContentUrl", "hiddenTitle", "forbiddenLeftSlid",
                    "hgWebShareImgUrl", "hiddenFullButton", "showOutlinkMenu",
                    "progressColor", "showStatusBar", "showShareButton", "navBarColor"
                )
            ) {
                var kept = param
                try {
                    Logger2.debug("WebActivity", kept)
                } catch (e: Exception) {
                    kept = ""
                }
                Logger2.debug("WebActivity", kept)
                filtered.add(kept)
            }
        }
        // In the example, showProgress=1 is dropped and "a.html?id=5" is returned; if every
        // parameter is dropped, the '?' goes too and only "a.html" remains.
        val joined = filtered.joinToString("&")
        return if (joined.isNotEmpty()) "${parts[0]}?$joined" else parts[0]
    }
    fun resolvePermissionRequest(granted: Boolean) {
        if (granted) {
            // Granting also caches true under "origin|resource" for each resource;
            // onPermissionRequest reads these keys, so a later request from the same origin for
            // the same resources is granted without a prompt. A denial is not cached. A failure,
            // such as the request already having been answered, is logged.
            try { pendingPermissionRequest?.apply { grant(resources); resources.forEach { CacheManager.put(CacheRequest("$origin|$it", value = granted)) } } } catch (e: Exception) { Logger2.error("WebActivity",e) }
        } else {
            try { pendingPermissionRequest?.deny() } catch (e: Exception) { Logger2.error("WebActivity",e) }
        }
        // Cleared on both outcomes so a later outcome cannot touch a request that has already been
        // settled.
        pendingPermissionRequest = null
    }
    /**
     * Loaded in beforeBinding; updateNavButtons dereferences it with !!, so it relies on that
     * order.
     */
    private var closeIcon: Drawable? = null
    /**
     * Used as the share title when no share title is supplied; onReceivedTitle updates it.
     */
    private var displayTitle = ""
    /**
     * Tracks the last URL seen by the listener; the menu writes it as "webLink" and uses it as a
     * share fallback.
     */
    private var currentUrl = ""
    /**
     * Non-null exactly while a fullscreen custom view is attached to the decor view;
     * showCustomView and exitFullscreenVideo use it as their guard.
     */
    private var customViewContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var actionBarShown = true
    /**
     * Whether the floating panel is expanded; initView sets it to false for floating pages, and
     * the left-second button toggles it.
     */
    private var panelOpen = true
    private var screenWidth = 0
    private var screenHeight = 0
    private var halfScreenHeight = screenHeight / 2
    private var halfWidthOffset = screenWidth / 2 - 120
    private var transitionPending = true

    fun exitFullscreenVideo() {
        // Does nothing unless a custom view is showing, so repeated hide calls are harmless.
        if (customViewContainer == null) return
        EventBus.getEvent(
            "EventPlayerShowNative",
            Boolean::class.java,
            null
        ).postValue(false)
        val decor = window.decorView as? FrameLayout
        // Undoes the landscape orientation forced in showCustomView.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        customViewContainer?.removeAllViews()
        decor?.removeView(customViewContainer)
        // The container is nulled before onCustomViewHidden, so any hide call made during that
        // callback returns at the guard above.
        customViewContainer = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }
    fun updateNavButtons() {
        // A floating page keeps its left-second button as the panel toggle, so history does not
        // change the buttons.
        if (floating) return
        val nowBack = canGoBackInWeb()
        // With web history, the left-second button becomes a close button that finishes the page
        // at once, while the back button walks the history.
        if (nowBack) {
            binding.actionBar.setLeftSecondVisibility(View.VISIBLE)
            binding.actionBar.setBtnLeftSecondDrawable(closeIcon!!)
        } else {
            binding.actionBar.setLeftSecondVisibility(View.GONE)
        }
        setActionBarShown(!nowBack)
    }

    fun createRoundedBackground(colorInt: Int): Drawable {
        return GradientDrawable().apply {
            setColor(colorInt)
            shape = GradientDrawable.RECTANGLE
            if (floating) {
                // GradientDrawable corner radii come in x/y pairs in the order top-left,
                // top-right, bottom-right, bottom-left, so only the two top corners are rounded by
                // 15 dp.
                cornerRadii = floatArrayOf(
                    DpUtils.dpToPx(15f),
                    DpUtils.dpToPx(15f),
                    DpUtils.dpToPx(15f),
                    DpUtils.dpToPx(15f), 0f, 0f, 0f, 0f
                )
            } else {
                // For a full page, building the background also tints the status bar with the same
                // colour.
                BarUtils.setStatusBarColor(this@OldWebActivity, colorInt)
            }
        }
    }

    fun setupActionBar() {
        val closeButtonDrawable = if (floating) closeIcon else null
        binding.actionBar.also { bar ->
            if (hideTopView == 1) {
                bar.visibility = View.GONE
            } else {
                (bar.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    SystemUtil2.getStatusBarHeight()
                // navBarColor goes to Color.parseColor, so it must be in a format that method
                // accepts, such as "#RRGGBB"; otherwise it throws IllegalArgumentException.
                bar.background = createRoundedBackground(Color.parseColor(navBarColor))
                bar.setTitleTextSize(DpUtils.dpToPxInt(17).toFloat())
                bar.visibility = View.VISIBLE
            }
            // INVISIBLE keeps the button's space in the layout; the button shows when either the
            // share flag or the outlink flag is non-zero.
            bar.setRightButtonVisibility(if (showShareButton == 0 && showOutlinkMenu == 0) View.INVISIBLE else View.VISIBLE)
            bar.setLeftSecondVisibility(if (floating) View.VISIBLE else View.GONE)
            closeButtonDrawable?.let { bar.setBtnLeftDrawable(it) }
            bar.setTitleTextVisibility(if (hiddenTitle == 0) View.VISIBLE else View.GONE)
            bar.setTitle(title ?: "")
            bar.clickListener = object : ActionBar.ClickListener {
                override fun onClick(clickType: ActionBar.ClickType, view: View) {
                    when (clickType) {
                        ActionBar.ClickType.BACK -> {
                            // A floating panel always closes on back; a full page walks web
                            // history first.
                            if (floating) finish()
                            else if (canGoBackInWeb()) binding.webView.iWebView.webViewGoBack()
                            else finish()
                        }

                        ActionBar.ClickType.MENU -> {
                            // Share data comes from the event bus if any arrived; otherwise it is
                            // built from the autowired fields, falling back to the page title and
                            // current URL.
                            val shareData = shareRequest?.toMapWithoutPosters() ?: MXUShareRequest(
                                title = shareTitle ?: displayTitle,
                                contentURL = shareContentUrl ?: currentUrl,
                                brief = shareBrief,
                                imageLink = shareImgUrl,
                                additionalButtons = listOf("refresh", "browserOpen")
                            ).toMap()
                            // webLink is always overwritten with the current URL, whichever source
                            // the data came from.
                            shareData["webLink"] = currentUrl
                            CommonMethods.showShareDialog(this@OldWebActivity, shareData)
                        }

                        ActionBar.ClickType.LEFT_SECOND -> {
                            if (floating) {
                                // In floating mode this button toggles between the floating size
                                // and full screen; on a full page it closes the page whatever its
                                // history.
                                if (panelOpen) hideLeftPanel() else showLeftPanel()
                            } else {
                                finish()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }
    fun onPermissionOutcome(requestCode: Int, granted: Boolean) {
        when (requestCode) {
            REQ_POST_INPUT_FILE, REQ_POST_INPUT_VIDEO -> {
                // A grant with no pending web request came from a capture flow, so the capture
                // method runs again; it now finds the permission held and launches the camera. For
                // example, a grant of code 4 with nothing pending calls requestCameraPermission,
                // which starts video capture.
                if (granted && pendingPermissionRequest == null) {
                    if (requestCode == REQ_POST_INPUT_VIDEO) requestCameraPermission() else launchImageCapture()
                }
                // With nothing pending this only clears the field; otherwise it grants or denies
                // the page's request.
                resolvePermissionRequest(granted)
            }
            REQ_POST_RECORD_AUDIO -> resolvePermissionRequest(granted)
        }
    }
    fun requestCameraPermission() {
        // Video capture needs the camera and audio permissions; when they are missing, an
        // explanation dialog comes before the system request.
        if (!PermissionGroups.hasPermissions(this, PermissionGroups.getCameraAudioPermissions())) {
            PermissionDialogs.showPermissionTip(this, PermissionGroups.getCameraAudioPermissions(), object : PermissionDialogs.PermissionCallback {
                override fun confirm() {
                    val permissions = PermissionGroups.getCameraAudioPermissions()
                    PermissionUtils.permission(*permissions)
                        .callback { allGranted, grantedList, deniedForever, denied ->
                            when {
                                // Re-enters this method through onPermissionOutcome, which now
                                // takes the else branch and starts recording.
                                allGranted -> onPermissionOutcome(REQ_POST_INPUT_VIDEO, true)
                                // A permanent denial sends the user to the app's settings screen;
                                // a plain denial only reaches the empty-file answer below.
                                deniedForever.isNotEmpty() -> {
                                    ToastUtils2.showText(
                                        PermissionDialogs.getNoPermissionTip(this@OldWebActivity, permissions)
                                    )
                                    PermissionUtils.launchAppDetailsSettings()
                                    onPermissionOutcome(REQ_POST_INPUT_VIDEO, false)
                                }
                            }
                            // A denied camera answers the page's file input with no file, as a cancel does.
                            if (!allGranted) {
                                filePathCallback?.onReceiveValue(arrayOf())
                                filePathCallback = null
                            }
                        }.request()
                }
                override fun onCancel() {
                    filePathCallback?.onReceiveValue(arrayOf())
                    filePathCallback = null
                }
            })
        } else {
            // A failure to start the capture activity is swallowed.
            try { startActivityForResult(
                Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                REQ_VIDEO_CAPTURE
            ) } catch (_: Exception) {}
        }
    }
    fun launchImageCapture() {
        if (!PermissionGroups.hasPermissions(this, PermissionGroups.getCameraPermissions())) {
            PermissionDialogs.showPermissionTip(this, PermissionGroups.getCameraPermissions(), object : PermissionDialogs.PermissionCallback {
                override fun confirm() {
                    val permissions = PermissionGroups.getCameraPermissions()
                    PermissionUtils.permission(*permissions)
                        .callback { allGranted, grantedList, deniedForever, denied ->
                            when {
                                // Re-enters this method through onPermissionOutcome with code 0,
                                // which now takes the capture branch.
                                allGranted -> onPermissionOutcome(REQ_POST_INPUT_FILE, true)
                                deniedForever.isNotEmpty() -> {
                                    ToastUtils2.showText(
                                        PermissionDialogs.getNoPermissionTip(this@OldWebActivity, permissions)
                                    )
                                    PermissionUtils.launchAppDetailsSettings()
                                    onPermissionOutcome(REQ_POST_INPUT_FILE, false)
                                }
                            }
                            // A denied camera answers the page's file input with no file, as a cancel does.
                            if (!allGranted) {
                                filePathCallback?.onReceiveValue(arrayOf())
                                filePathCallback = null
                            }
                        }.request()
                }
                override fun onCancel() {
                    filePathCallback?.onReceiveValue(arrayOf())
                    filePathCallback = null
                }
            })
        } else {
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The same file name in the external cache is reused, so each capture replaces the
            // previous photo.
            val photoFile = File(externalCacheDir, "output_image.jpg")
            try {
                if (photoFile.exists()) photoFile.delete()
                photoFile.createNewFile()
            } catch (_: Exception) {}
            cameraImageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, "${AppUtils.getAppPackageName()}.fileprovider", photoFile)
            } else {
                Uri.fromFile(photoFile)
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            startActivityForResult(captureIntent, REQ_IMAGE_CAPTURE)
        }
    }
    fun launchFileChooser(acceptTypes: String?) {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // A null or empty type means any MIME type; a non-empty value is used as a single MIME
        // type.
        if (acceptTypes.isNullOrEmpty()) {
            intent.type = "*/*"
        } else {
            intent.type = acceptTypes
        }
        // onActivityResult reads only data.data, so one file is returned per pick.
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQ_FILE_CHOOSER)
    }

    fun handleFileChooser(callback: ValueCallback<Array<Uri>>?, acceptTypes: Array<String>?) {
        // The callback is stored before any dialog or picker opens, so whichever path finishes can
        // answer it.
        filePathCallback = callback
        if (acceptTypes == null) return
        if (acceptTypes.size == 1 && (acceptTypes[0].contains("video") || acceptTypes[0].contains("audio") || acceptTypes[0].contains("image"))) {
            when {
                acceptTypes[0].contains("video") -> showVideoSourceDialog(acceptTypes[0])
                acceptTypes[0].contains("image") -> showImageSourceDialog(acceptTypes[0])
                else -> launchFileChooser(null)
            }
        } else {
            launchFileChooser(null)
        }
    }

    fun showImageSourceDialog(acceptTypes: String) {
        // Option 1 takes a photo, option 2 picks a stored image of the requested type, and cancel
        // answers the page with no file.
        TwoOptionsDialog(
            StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_photo_shoot),
            StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_select_picture),
        ) { selection ->
            when (selection) {
                "option2" -> launchFileChooser(acceptTypes)
                "option1" -> launchImageCapture()
                "cancel" -> {
                    filePathCallback?.onReceiveValue(arrayOf())
                    filePathCallback = null
                }
            }
        }.apply {
            // FragmentManager throws IllegalStateException when showing a dialog after the state
            // is saved; that case is ignored.
            try { show(supportFragmentManager, "TwoOptions") } catch (_: IllegalStateException) {}
        }
    }

    fun showVideoSourceDialog(acceptTypes: String) {
        // Option 1 records a video, option 2 picks a stored video of the requested type, and
        // cancel answers the page with no file.
        TwoOptionsDialog(
            StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_take_video),
            StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_select_video),
        ) { selection ->
            when (selection) {
                "option2" -> launchFileChooser(acceptTypes)
                "option1" -> requestCameraPermission()
                "cancel" -> {
                    filePathCallback?.onReceiveValue(arrayOf())
                    filePathCallback = null
                }
            }
        }.apply {
            try { show(supportFragmentManager, "TwoOptions") } catch (_: IllegalStateException) {}
        }
    }
    /**
     * Set only in beforeBinding: true when pageTransition names presentFloat.
     */
    private var floating = false

    fun hideLeftPanel() {
        val webView = binding.container
        binding.actionBar.setLeftSecondSelected(false)
        // Collapses the container back to the floating size computed in beforeBinding.
        DpUtils.animateSize(webView, webWidth, webHeight)
        binding.root.setBackgroundColor(Color.parseColor(""))
        panelOpen = false
    }
    fun showLeftPanel() {
        val panel = binding.container
        binding.actionBar.setLeftSecondSelected(true)
        // When the device has a navigation bar, the value subtracted is the one returned by
        // SystemUtil2.getStatusBarHeight().
        val navBarHeight = if (SystemUtil2.hasNavigationBar(this)) SystemUtil2.getStatusBarHeight() else 0
        val usableHeight = window.decorView.measuredHeight - navBarHeight
        DpUtils.animateSize(
            panel,
            screenWidth,
            usableHeight
        )
        // The white root background is applied 400 ms after the resize starts.
        window.decorView.postDelayed({
            binding.root.setBackgroundColor(Color.WHITE)
        }, 400)
        panelOpen = true
    }
    fun setActionBarShown(shown: Boolean) {
        // The bar is redrawn only when the value actually changes.
        if (actionBarShown != shown) {
            actionBarShown = shown
            binding.actionBar.invalidate()
        }
    }
    @JvmField @Autowired
    var hiddenTitle        = 0
    @JvmField @Autowired
    var forbiddenLeftSlid  = 0
    @JvmField @Autowired
    var hideTopView        = 0
    @JvmField @Autowired
    var hiddenFullButton   = 1
    @JvmField @Autowired
    var showShareButton    = 0
    @JvmField @Autowired
    var showOutlinkMenu    = 0
    @JvmField @Autowired
    var showProgress       = 1

    @JvmField @Autowired
    var progressColor = ""
    @JvmField @Autowired
    var navBarColor = ""

    fun startFloatEnterAnimation() {
        // Runs only for a floating page that grows from the centre; other transitions rely on the
        // system transition animations.
        if (PageTransitionType.presentFloat.name == pageTransition &&
            customPosition == PositionConstants.centerGrows.name
        ) {
            overridePendingTransition(-1, -1)
            binding.root.setBackgroundColor(Color.parseColor(""))
            DpUtils.hide(binding.container)

            // After 200 ms the hidden container reappears at scale 0 and animates to full size;
            // the default scale pivot is the view centre, which matches the centre gravity set in
            // initView.
            binding.container.postDelayed({
                if (binding != null && binding.container != null) {
                    binding.root.setBackgroundColor(Color.parseColor(""))
                    DpUtils.show(binding.container)
                    binding.container.scaleX = 0f
                    binding.container.scaleY = 0f
                    binding.container.animate().scaleX(1f).scaleY(1f).start()
                }
            }, 200)

        }
    }
    fun canGoBackInWeb(): Boolean {
        // An about:blank entry just behind the current page counts as the start of history. For
        // example, [about:blank, page] at index 1 returns false, so back closes the activity
        // instead of showing a blank page.
        val list = innerWebView.copyBackForwardList()
        val previousIndex = list.currentIndex - 1
        if (previousIndex >= 0) {
            val previousItem = list.getItemAtIndex(previousIndex)
            if (previousItem?.url == "about:blank") return false
        }
        return innerWebView.canGoBack()
    }

    override fun beforeBinding() {
        super.beforeBinding()
        // floating is assigned later in this method, so on the first call that term is still
        // false; the choice rests on heightPercent, customHeight and pageTransition.
        screenHeight = when {
            floating || heightPercent != 1f || (customHeight != 0 && PageTransitionType.presentFloat.name == pageTransition) -> {
                // The height counts the status and navigation bars, so percentages apply to the
                // whole display height.
                SystemUtil2.getScreenHeight(windowManager) +
                        SystemUtil2.getStatusBarHeight() +
                        SystemUtil2.getNavigationBarHeight(this)
            }
            else -> -1
        }
        closeIcon = ResourcesCompat.getDrawable(
            resources,
            com.zenbefen.android.lib_architecture.R.drawable.common_close,
            null
        )

        screenWidth = SystemUtil2.getScreenWidth(windowManager)

        if (PageTransitionType.presentFloat.name == pageTransition) {

             // For example, with a screen 1080 px wide and widthPercent 0.8, the width is 864. A
             // customWidth of 400 dp at density 3 gives 1200 px, which is capped at 1080.
             webWidth = if (customWidth == 0) {
                (screenWidth * widthPercent).toInt()
            } else {
                 (DpUtils.dpToPxInt(customWidth) * widthPercent).toInt().let { scaledWidth ->
                     if (scaledWidth < screenWidth) scaledWidth else screenWidth
                 }
            }
             // A presentFloat page with heightPercent 1 and customHeight 0 keeps screenHeight at
             // -1, so webHeight becomes -1 (MATCH_PARENT). With heightPercent 0.5 and a measured
             // height of 2400, webHeight is 1200.
             webHeight = if (customHeight == 0) {
                (screenHeight * heightPercent).toInt()
            } else {
                 (DpUtils.dpToPxInt(customHeight) * heightPercent).toInt().let { scaledHeight ->
                     if (scaledHeight < screenHeight) scaledHeight else screenHeight
                 }
            }
            floating = true
        } else {
            floating = false

            webWidth = screenWidth
            // webHeight is -1 here unless a custom height or a height fraction applied above.
            webHeight = screenHeight
        }
    }

    override fun finish() {
        super.finish()
        // The web view is destroyed right after finishing, so no page work continues while the
        // exit animation runs.
        binding.webView.destroy()

        if (floating) {
            binding.root.setBackgroundColor(Color.parseColor(""))
        }
        SystemUtil2.setStatusBarFontColor(this, statusBarHeight)
        // The map must contain "enterAnim" and "exitAnim" entries, or the !! throws;
        // overridePendingTransition after finish applies them to this exit.
        val parseTransitionAnim = PageTransitionType.getAnimations(pageTransition, false)
        overridePendingTransition(
            parseTransitionAnim["enterAnim"]!!,
            parseTransitionAnim["exitAnim"]!!
        )
    }
    @JvmField @com.alibaba.android.arouter.facade.annotation.Autowired
    var widthPercent    = 1f
    @JvmField @com.alibaba.android.arouter.facade.annotation.Autowired
    var heightPercent   = 1f
    /**
     * Must be supplied by the router; initView reads it and replaces it with the stripped URL.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired
    lateinit var url         : String
    @JvmField @com.alibaba.android.arouter.facade.annotation.Autowired
    var customWidth            = 0
    @JvmField @com.alibaba.android.arouter.facade.annotation.Autowired
    var customHeight           = 0
    @JvmField @com.alibaba.android.arouter.facade.annotation.Autowired
    var customPosition       : String   = PositionConstants.bottom.name
    @JvmField @com.alibaba.android.arouter.facade.annotation.Autowired
    var pageTransition       : String?  = null
    @JvmField @com.alibaba.android.arouter.facade.annotation.Autowired
    var uniqueSign           : String   = ""
    @JvmField @com.alibaba.android.arouter.facade.annotation.Autowired
    var title                : String?  = null

    override fun initView() {
        KeyboardHeightProvider.attach(this)
        // When the bar is shown, the bar takes the status-bar margin. When it is hidden but
        // statusBarShown is 1, the container takes it. Other LayoutParams types are left
        // unchanged.
        if (hideTopView != 1 || statusBarShown == 1) {
            val layoutTarget = if (hideTopView == 1) binding.container else binding.actionBar
            when (val lp = layoutTarget.layoutParams) {
                is FrameLayout.LayoutParams ->
                    lp.topMargin = SystemUtil2.getStatusBarHeight()
                is ConstraintLayout.LayoutParams ->
                    lp.topMargin = SystemUtil2.getStatusBarHeight()
            }
        }

        // The cast throws ClassCastException if the SDK view holds another WebView type.
        innerWebView = binding.webView.iWebView as DefaultWebView
        // Parameters that only configure this activity are removed before the URL is loaded or
        // stored.
        url = stripNativeParams(url)

        // A download is handed to SystemUtil2.openUrl and the page is closed.
        binding.webView.setDownloadListener { downloadUrl, _, _, _, _ ->
            SystemUtil2.openUrl(this, downloadUrl)
            finish()
        }

        currentUrl = url
        displayTitle = title ?: ""

        setupActionBar()

        binding.webProgressBar.also { bar ->
            bar.visibility = if (showProgress == 1) View.VISIBLE else View.GONE
            bar.progressTintList = ColorStateList.valueOf(Color.parseColor(progressColor))
        }
        // The current status bar font setting is saved for finish to restore, then switched to
        // white.
        statusBarHeight = SystemUtil2.getStatusBarFontColor(this)
        SystemUtil2.setStatusBarFontColor(this, StatusBarFontColor.WHITE.getCode())

        if (pageTransition != PageTransitionType.presentFloat.name) {
            binding.root.setBackgroundColor(Color.parseColor(""))
        }

        binding.webView.setBackgroundColor(Color.WHITE)
        (binding.container.layoutParams as FrameLayout.LayoutParams).also { lp ->
            lp.width  = getWebWidth()
            lp.height = getWebHeight()
            when (customPosition) {
                PositionConstants.left.name    -> lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                PositionConstants.right.name   -> lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                PositionConstants.top.name     -> lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                PositionConstants.bottom.name  -> lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                PositionConstants.center.name       -> lp.gravity = Gravity.CENTER
                PositionConstants.centerGrows.name  -> lp.gravity = Gravity.CENTER
            }
        }

        if (isFloating()) {
            // A floating page starts collapsed to its floating size, with a 20 dp rounded outline
            // clipping the panel.
            panelOpen = false
            ViewOutlines.applyRoundedOutline(binding.container, DensityUtils.dp2px(this, 20f))
        }

        // Clearing any history the web view already holds makes canGoBackInWeb start from the page
        // loaded below.
        if (innerWebView.copyBackForwardList().size != 0) innerWebView.clearHistory()

        binding.webView.setIWebClientListener(object : IWebClientListenerImpl() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean? {
                val url = request?.url?.toString() ?: ""
                if (url.startsWith("")) return super.shouldOverrideUrlLoading(view, request)
                if (url.isEmpty()) return true
                currentUrl = url
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                    val refUrl = UrlOpener.parseQueryParams(url)["referer"]
                    if (refUrl != null) {
                        innerWebView.loadUrl(url, hashMapOf("Referer" to refUrl))
                        return true
                    }
                } else if (UrlOpener.openUrl(this@OldWebActivity, url)) {
                    return true
                } else {
                    return !url.startsWith("http://") && !url.startsWith("https://")
                }
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The button refresh is deferred by 100 ms through DelayedAction.
                DelayedAction().schedule({ updateNavButtons() }, 100)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.webProgressBar.also { bar ->
                    if (showProgress == 1) {
                        // The bar hides at 100 and reappears on the next value below 100.
                        bar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
                        bar.progress   = newProgress
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The nav buttons are refreshed on every title, even when the title itself is not
                // used.
                updateNavButtons()
                if (this@OldWebActivity.title != null) return
                if (title == null) return
                // A title contained in the current URL, such as the URL reported as the title, is
                // ignored; if the view has no URL, the result is null and nothing changes.
                val urlContainsTitle = view?.url?.contains(title)
                if (urlContainsTitle != null && !urlContainsTitle) {
                    // Only the first space-separated word is kept, so "News Home Page" shows as
                    // "News".
                    title.split(" ").first().also { cleanTitle ->
                        displayTitle = cleanTitle
                        binding.actionBar.setTitle(cleanTitle)
                    }
                }
            }

            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                exitFullscreenVideo()
            }

            override fun onShowFileChooser(
                view: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                params: WebChromeClient.FileChooserParams?
            ): Boolean {
                handleFileChooser(callback, params?.acceptTypes)
                // Returning true claims the request, so filePathCallback must be answered on every
                // path.
                return true
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                try {
                    request?.also { req ->
                        val activity = this@OldWebActivity
                        val permissions = req.resources
                        // When every requested resource has a cached approval for this origin, the
                        // request is granted at once with no dialog.
                        val allAllowed = permissions.all { perm ->
                            CacheManager.get("${req.origin}|$perm", Boolean::class.java, false)
                        }
                        if (allAllowed) {
                            req.grant(permissions)
                            return
                        }
                        val requestCode: Int
                        // Audio together with video maps to code 4 (camera plus audio), audio
                        // alone to code 3 and video alone to code 0.
                        val requestedPermissions: Array<String>? = when {
                            permissions.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) &&
                                    permissions.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) -> {
                                requestCode = REQ_POST_INPUT_VIDEO
                                PermissionGroups.getCameraAudioPermissions()
                            }
                            permissions.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) -> {
                                requestCode = REQ_POST_RECORD_AUDIO
                                PermissionGroups.getAudioPermissions()
                            }
                            permissions.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) -> {
                                requestCode = REQ_POST_INPUT_FILE
                                PermissionGroups.getCameraPermissions()
                            }
                            else -> {
                                requestCode = REQ_POST_INPUT_FILE
                                null
                            }
                        }
                        requestedPermissions?.also { perms ->
                            if (!PermissionGroups.hasPermissions(activity, perms)) {
                                PermissionDialogs.showPermissionTip(activity, perms, object : PermissionDialogs.PermissionCallback {
                                    override fun confirm() {
                                        // Stored before the runtime request so onPermissionOutcome
                                        // can settle it; with a request pending, codes 0 and 4 do
                                        // not start a capture.
                                        pendingPermissionRequest = req
                                        PermissionUtils.permission(*perms)
                                            .callback { allGranted, grantedList, deniedForever, denied ->
                                                when {
                                                    allGranted -> onPermissionOutcome(
                                                        requestCode,
                                                        true
                                                    )
                                                    deniedForever.isNotEmpty() -> {
                                                        ToastUtils2.showText(
                                                            PermissionDialogs.getNoPermissionTip(activity, perms)
                                                        )
                                                        PermissionUtils.launchAppDetailsSettings()
                                                        onPermissionOutcome(requestCode, false)
                                                    }
                                                    else -> onPermissionOutcome(requestCode, false)
                                                }
                                            }.request()
                                    }
                                    override fun onCancel() {
                                        req.deny()
                                        pendingPermissionRequest = null
                                    }
                                })
                            } else {
                                // When the app already holds the permissions, the dialog still
                                // asks before granting; a grant on this path is not cached, so the
                                // page asks again next time.
                                PermissionDialogs.showPermissionTip(activity, perms, object : PermissionDialogs.PermissionCallback {
                                    override fun confirm() { req.grant(permissions) }
                                    override fun onCancel()    { req.deny() }
                                })
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger2.error("WebActivity", e)
                }
            }
        })

        // The URL is loaded only after the listener is installed, so the first navigation and its
        // callbacks go through it.
        binding.webView.loadUrl(url)

        ConfigCenter.refreshLiveData
            .observe(this, object : Observer<Boolean> {
                override fun onChanged(value: Boolean?) {
                // Any non-null value, true or false, reloads the page.
                if (value != null) {
                        val activity = this@OldWebActivity
                        activity.reloadPage()
                        Logger2.info("WebActivity", "" + activity.url)
                    }
                }
            })

        val shareVisibilityLive = EventBus
            .getEvent("webShareButtonVisible", Boolean::class.java, null)
        shareVisibilityLive.observe(this) { visible ->

            if (visible != null) {
                // A visibility posted by any page changes this bar; INVISIBLE keeps the button's
                // space.
                binding.actionBar.setRightButtonVisibility(
                    if (visible) View.VISIBLE else View.INVISIBLE
                )
                // Posting null clears the stored value once used; the null check makes this
                // observer skip that reset.
                shareVisibilityLive.postValue(null)
            }
        }

        val shareRequestLive = EventBus.getEvent(
            "webUpdateShareData",
            MXUShareRequest::class.java,
            null
        )
        shareRequestLive.observe(this) { request ->

            if (request != null) {
                shareRequest = request
                // Clearing the channel stops the same share data from being applied again.
                shareRequestLive.postValue(null)
            }
        }

        val topNavVisibilityLive = EventBus.getEvent(
            "webTopNavigationVisible",
            Bundle::class.java,
            null
        )
        topNavVisibilityLive.observe(this) { bundle ->

            if (bundle != null) {
                // The channel is shared, so only the activity whose web view hash matches the
                // bundle applies the change.
                if (binding.webView.hashCode() == bundle.getInt("webViewHashCode")) {

                    // A true hideTopView value shows the bar with navBarColor on the status bar;
                    // false hides it and sets the status bar colour to 0.
                    if (bundle.getBoolean("hideTopView")) {

                        (binding.actionBar.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                            SystemUtil2.getStatusBarHeight()
                        BarUtils.setStatusBarColor(this, Color.parseColor(navBarColor))
                        binding.actionBar.visibility = View.VISIBLE
                    } else {

                        BarUtils.setStatusBarColor(this, 0)
                        binding.actionBar.visibility = View.GONE
                    }
                    topNavVisibilityLive.postValue(null)
                }
            }
        }
        // Runs last, once the container has its size and gravity.
        startFloatEnterAnimation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_FILE_CHOOSER -> {
                // A cancel or a result without data answers with an empty array, which tells the
                // page that no file was chosen.
                val results = when {
                    resultCode == Activity.RESULT_OK -> {
                        data?.data?.let { arrayOf(it) } ?: arrayOf()
                    }
                    else -> arrayOf<Uri>()
                }
                filePathCallback?.onReceiveValue(results)
                filePathCallback = null
            }
            REQ_VIDEO_CAPTURE -> {
                val results = when {
                    resultCode == Activity.RESULT_OK -> {
                        data?.data?.let { arrayOf(it) } ?: arrayOf()
                    }
                    else -> arrayOf<Uri>()
                }
                filePathCallback?.onReceiveValue(results)
                filePathCallback = null
            }
            REQ_IMAGE_CAPTURE -> {
                val results = when {
                    resultCode == Activity.RESULT_OK -> {
                        // The camera wrote into cameraImageUri via EXTRA_OUTPUT, so that URI is
                        // returned instead of reading the intent.
                        cameraImageUri?.let { arrayOf(it) } ?: arrayOf()
                    }
                    else -> arrayOf<Uri>()
                }
                filePathCallback?.onReceiveValue(results)
                filePathCallback = null
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape, as forced for fullscreen video, hides the system bars; portrait shows them
        // again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            SystemUtil2.showSystemBars(this)
        } else {
            SystemUtil2.hideSystemBars(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only floating pages are registered, under uniqueSign.
        if (PageTransitionType.presentFloat.name == pageTransition) {
            WebActivityStackManager
                .instance
                .pushActivity(this, uniqueSign)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal runs for every instance, registered or not.
        WebActivityStackManager
            .instance
            .removeActivity(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the back key blocked, the key is consumed and nothing happens.
            if (forbiddenLeftSlid == 1) return true
            if (canGoBackInWeb()) {
                binding.webView.iWebView.webViewGoBack()
                return true
            }
            // With no web history the page finishes, and the key is then also passed to the
            // superclass.
            finish()
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode  : Int,
        permissions  : Array<String>,
        grantResults : IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is forwarded to EasyPermissions before the activity's own handling.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The last result decides the outcome; no results count as not granted.
        var granted = false
        for (result in grantResults) {
            granted = result == PackageManager.PERMISSION_GRANTED
        }
        // For example, [GRANTED, DENIED] yields false. onPermissionOutcome acts only on codes 0, 3
        // and 4 and ignores the rest.
        onPermissionOutcome(requestCode, granted)
    }

    fun getWebHeight(): Int               = webHeight
    fun getWebWidth(): Int                = webWidth
    fun isFloating(): Boolean            = floating
    /**
     * Reloads the stripped URL stored by initView, not the page currently shown.
     */
    fun reloadPage() { innerWebView.loadUrl(url) }

    fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // While one custom view is showing, a second is refused by telling the web view it was
        // hidden.
        if (customViewContainer != null) {
            callback?.onCustomViewHidden()
            return
        }

        EventBus.getEvent(
            "EventPlayerShowNative",
            Boolean::class.java,
            null
        ).postValue(true)

        val container = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
        }
        // The container and callback are stored before attaching, so exitFullscreenVideo can undo
        // exactly this view.
        customViewContainer = container
        customViewCallback  = callback

        container.addView(view)

        val decor = window.decorView as? FrameLayout
        // Landscape is forced and the black container is added on top of the decor view, covering
        // the whole activity.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        decor?.addView(customViewContainer)
    }
}
