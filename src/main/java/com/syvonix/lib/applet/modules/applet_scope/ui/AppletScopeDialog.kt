/*
 * Shows a bottom-sheet dialog that asks the user to grant or refuse one scope for an applet, then
 * records the answer and wakes every waiting caller. The constructor receives the bean to change,
 * the manager that stores it, and a shared map of callback lists keyed by request. allow and deny
 * are the only paths that write a status; both save the bean through the manager, call and clear
 * the callbacks under requestScopeKey, then dismiss. A ViewSwitcher flips between the scope page
 * and a notice page, whose text is built lazily on the first flip, either by default or through an
 * optional IAuthInfoHandler. Styling comes from authViewConfig and the dark/light flag, and an
 * optional ScopeDialogCustomHandler can hide parts of the layout, add a view, and settle the
 * dialog itself.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.app.Application
import android.app.Dialog
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.cache.PrivacySettingCache
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.makeramen.roundedimageview.RoundedImageView
import com.syvonix.lib.applet.main.AppConfigHolder
import com.syvonix.lib.applet.main.startWebViewActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.modules.applet_scope.factory.ScopeDialogCustomHandler
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.formatAppletPath
import com.syvonix.lib.applet.modules.ext.isFalse
import com.syvonix.lib.applet.modules.ext.isVisible
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.modules.imageloader.loadImage
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper
import com.syvonix.lib.applet.sdk.api.IAuthInfoHandler
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.lib.applet.widget.OrientationListenLayout

/**
 * The dialog answers the callbacks stored under requestScopeKey in requestScopeMap; the map is
 * shared with the caller, so this class both reads and removes that entry (clearing it in
 * allow/deny and removing it in onStop).
 */
internal class AppletScopeDialog(
    internal val activity: FragmentActivity,
    internal val finAppInfo: FinAppInfo,
    private val finAppConfig: FinAppConfig,
    private val appletScopeManager: AppletScopeManager,
    private val requestScopeMap: MutableMap<String, MutableList<AppletScopeRequestCallback>>,
    private val requestScopeKey: String,
    private val scopeBean: AppletScopeBean
) : Dialog(activity, R.style.FinCommonDialogTheme) {

    /**
     * Cached app id used for web view launches, privacy-setting lookups and custom auth info.
     */
    private val appId = finAppInfo.appId

    /**
     * Computed once on first use by comparing the current theme mode with "dark"; a theme change
     * while the dialog is alive will not update it.
     */
    internal val systemDarkMode by lazy {
        ThemeModeUtil.getCurrentThemeMode(activity) == "dark"
    }

    /**
     * Denies the request when the host activity is destroyed while the dialog is still showing, so
     * waiting callbacks get false instead of never being called. It is added in onStart and
     * removed in onStop.
     */
    private val lifecycleObserver by lazy {
        object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                if (isShowing) {
                    deny()
                }
            }
        }
    }

    /**
     * Shared by all four switch animations so forward and back moves have the same easing.
     */
    internal val animationInterpolator by lazy { AccelerateDecelerateInterpolator() }

    /**
     * Length in milliseconds of every ViewSwitcher transition; isInAnimation stays true for about
     * this long after a flip.
     */
    internal val animationDuration = 300L

    /**
     * Incoming animation for going back to the first page; it has no listener, so the back flip
     * relies on outAnimationToRight to clear isInAnimation.
     */
    private val inAnimationFromLeft by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            0.0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
        }
    }

    /**
     * Slides the notice page in from one full width to the right (x from 1.0 to 0.0 of its own
     * width). Its end listener clears isInAnimation after a forward flip.
     */
    private val inAnimationFromRight by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                // Reopens the info and back buttons once the forward flip has finished.
                override fun onAnimationEnd(animation: Animation?) {
                    isInAnimation = false
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
        }
    }

    /**
     * Outgoing animation for the forward flip; like inAnimationFromLeft it has no listener, so
     * inAnimationFromRight owns the flag reset.
     */
    private val outAnimationToLeft by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            0.0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
        }
    }

    /**
     * Slides the notice page out to the right by one full width when going back. Its end listener
     * is what clears isInAnimation after showPrevious.
     */
    private val outAnimationToRight by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                // Reopens the info and back buttons once the back flip has finished.
                override fun onAnimationEnd(animation: Animation?) {
                    isInAnimation = false
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
        }
    }

    /**
     * Falls back to a default AuthViewConfig when the app config has no UI config or no auth view
     * config, so all the styling code below can read it without null checks.
     */
    internal val authViewConfig by lazy {
        finAppConfig.uiConfig?.authViewConfig ?: FinAppConfig.UIConfig.AuthViewConfig()
    }

    /**
     * Built from the configured class name; when getInstance gives null, every custom step in
     * onCreate is skipped. The invokers let a custom view end the dialog through the same allow
     * and deny paths as the buttons.
     */
    private val scopeDialogCustomHandler by lazy {
        ScopeDialogCustomHandler.getInstance(finAppConfig.scopeDialogCustomHandlerClass?.name)?.apply {
            allowInvoker = {
                allow(it)
            }

            denyInvoker = {
                deny()
            }
        }
    }

    /**
     * Guard read by both page-switch click listeners; set true before a flip and set false by the
     * end listener of the matching animation, so taps during a flip are dropped.
     */
    internal var isInAnimation = false

    /**
     * Picks the status in three ways: an explicit status (from a custom handler) wins; for a
     * background-location scope the visible check icon decides between ALLOW_WHEN_USING and ALLOW;
     * any other scope gets ALLOW. For the location case, if neither icon is visible the status is
     * left as it was but is still saved.
     */
    internal fun allow(status: AppletScopeBean.Status? = null) {
        if (status != null) {
            scopeBean.status = status
            appletScopeManager.updateAppletScope(scopeBean)
        } else if (scopeBean.isLocationBackgroundScope) {
            if (findViewById<ImageView>(R.id.finIvAllowUsing).isVisible()) {
                scopeBean.status = AppletScopeBean.Status.ALLOW_WHEN_USING
            } else if (findViewById<ImageView>(R.id.finIvAllowBackground).isVisible()) {
                scopeBean.status = AppletScopeBean.Status.ALLOW
            }
            appletScopeManager.updateAppletScope(scopeBean)
        } else {
            scopeBean.status = AppletScopeBean.Status.ALLOW
            appletScopeManager.updateAppletScope(scopeBean)
        }
        // Callers get scopeBean.isAllow rather than a fixed true, so a narrower status such as
        // ALLOW_WHEN_USING is passed on as whatever isAllow reports for it.
        requestScopeMap[requestScopeKey]?.forEach {
            it?.allow(scopeBean.isAllow)
        }
        // Clearing the list keeps the same callbacks from being called again if allow or deny runs
        // a second time before onStop removes the entry.
        requestScopeMap[requestScopeKey]?.clear()
        dismiss()
    }

    /**
     * Stores DISALLOW and tells every waiting callback false. Reached from the deny button, from
     * the custom handler's denyInvoker, and from the lifecycle observer when the activity is
     * destroyed.
     */
    internal fun deny() {
        scopeBean.status = AppletScopeBean.Status.DISALLOW
        appletScopeManager.updateAppletScope(scopeBean)
        requestScopeMap[requestScopeKey]?.forEach {
            it?.allow(false)
        }
        requestScopeMap[requestScopeKey]?.clear()
        dismiss()
    }

    /**
     * Builds a two-state background: the first added state (pressed) matches first, and the second
     * (not pressed) covers every other case. Both shapes share a 0.5dp border and the corner
     * radius from the config, turned from dp into pixels.
     */
    private fun getButtonBackground(config: FinAppConfig.UIConfig.AuthViewConfig.AuthButtonConfig): Drawable {
        val stateDrawable = StateListDrawable()
        val normalBorderWidth = dipToPx(activity, 0.5f)
        val normalCornerRadius = dipToPx(activity, config.cornerRadius).toFloat()
        stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(config.pressedBackgroundColor)
            setStroke(normalBorderWidth, config.pressedBorderColor)
            cornerRadius = normalCornerRadius
        })
        stateDrawable.addState(intArrayOf(-android.R.attr.state_pressed), GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(config.normalBackgroundColor)
            setStroke(normalBorderWidth, config.normalBorderColor)
            cornerRadius = normalCornerRadius
        })
        return stateDrawable
    }

    /**
     * The state arrays and colors are paired by index: pressed uses pressedTextColor, every other
     * state uses normalTextColor.
     */
    private fun getButtonTextColor(config: FinAppConfig.UIConfig.AuthViewConfig.AuthButtonConfig): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_pressed)
            ),
            intArrayOf(
                config.pressedTextColor,
                config.normalTextColor
            )
        )
    }

    /**
     * Gives the auth info handler first chance to open the document; only a result of exactly true
     * counts as handled. With no handler, or a null or false result, the document opens in the
     * built-in web view, titled with docTitle or else docName.
     */
    internal fun onDocLinkClicked(
        authInfoHandler: IAuthInfoHandler?,
        docName: String?,
        docUrl: String?,
        docTitle: String? = null
    ) {
        val customResult = authInfoHandler?.onDocLinkClicked(
            context, finAppInfo, docName.nullToEmpty(), docUrl.nullToEmpty()
        )
        if (customResult != true) {
            context.startWebViewActivity(
                appId, finAppInfo.isDisableTbs, docUrl.nullToEmpty(), title = docTitle ?: docName
            )
        }
    }

    /**
     * Reapplies status bar settings to the dialog window, then sizes the two buttons: in landscape
     * each is a fixed 200dp wide with no weight; in portrait each has width 0 and weight 1, so
     * they split the row evenly.
     */
    private fun onOrientationChanged(orientation: Int) {
        window?.let {
            it.updateStatusBar(activity, finAppConfig.uiConfig, null, -1, false)
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<Button>(R.id.finBtnDeny).let {
                (it.layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.weight = 0f
                    params.width = dipToPx(context, 200)
                }
                it.requestLayout()
            }
            findViewById<Button>(R.id.finBtnAllow).let {
                (it.layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.weight = 0f
                    params.width = dipToPx(context, 200)
                }
                it.requestLayout()
            }
        } else {
            findViewById<Button>(R.id.finBtnDeny).let {
                (it.layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.weight = 1f
                    params.width = 0
                }
                it.requestLayout()
            }
            findViewById<Button>(R.id.finBtnAllow).let {
                (it.layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.weight = 1f
                    params.width = 0
                }
                it.requestLayout()
            }
        }
    }

    /**
     * A "release" app hides the type label; any other type shows appTypeText, unless it is null or
     * blank, in which case the label is hidden too. The text is emptied whenever the label is
     * hidden.
     */
    private fun setAppType() {
        if (finAppInfo.appType == "release") {
            findViewById<TextView>(R.id.finTvAppType).visibility = View.GONE
            findViewById<TextView>(R.id.finTvAppType).text = ""
        } else {
            val appTypeText = finAppInfo.appTypeText
            if (appTypeText.isNullOrBlank()) {
                findViewById<TextView>(R.id.finTvAppType).visibility = View.GONE
                findViewById<TextView>(R.id.finTvAppType).text = ""
            } else {
                findViewById<TextView>(R.id.finTvAppType).visibility = View.VISIBLE
                findViewById<TextView>(R.id.finTvAppType).text = appTypeText
            }
        }
    }

    /**
     * The title is cleared before the handler answers, which may happen later; AuthInfoCallback
     * then fills the notice from the handler's info.
     */
    private fun setAuthInfoWithCustom(
        authInfoHandler: IAuthInfoHandler, docName: String?, docUrl: String?
    ) {
        // Clearing the title first means the old title is not shown while the handler prepares its
        // own.
        findViewById<TextView>(R.id.finTvAuthNoticeTitle).text = ""
        authInfoHandler.customizeAuthInfo(context, appId, finAppInfo, AuthInfoCallback(this, authInfoHandler, docName, docUrl))
    }

    /**
     * Fills the notice page with default text. Example: docName "Policy" with a non-empty docUrl
     * gives docTitle "《Policy》"; if either is missing, the title comes from the privacy guide
     * string with the app title. When privacySettingType is 2, the text uses the third-party
     * notice template, which includes docTitle; otherwise it uses the default template, which does
     * not.
     */
    internal fun setAuthInfoWithDefault(
        authInfoHandler: IAuthInfoHandler?, docName: String?, docUrl: String?
    ) {
        val hasDocNameAndUrl = docName.isNullOrEmpty().not() && docUrl.isNullOrEmpty().not()
        val docTitle = if (hasDocNameAndUrl) {
            "《${docName}》"
        } else {
            context.getString(R.string.fin_applet_privacy_protect_guide_title, finAppInfo.appTitle)
        }
        val complaintTitle = context.getString(R.string.fin_applet_complaint)
        val noticeText = if (finAppInfo.privacySettingType == 2) {
            context.getString(
                R.string.fin_applet_third_userinfo_auth_notice,
                scopeBean.getDesc(activity), docTitle, complaintTitle
            )
        } else {
            context.getString(
                R.string.fin_applet_default_userinfo_auth_notice,
                scopeBean.getDesc(activity), complaintTitle
            )
        }.formatAppletPath(docTitle)
        // Spans are placed at the first occurrence of each title in the final text, so they cover
        // exactly the visible title words.
        val spannable = SpannableStringBuilder(noticeText)
        // The document link is added only for privacySettingType 2, the same case whose template
        // includes docTitle.
        if (finAppInfo.privacySettingType == 2) {
            spannable.setSpan(
                object : ClickableSpan() {
                    // Link color follows the dark/light flag instead of the TextView's text color.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = if (systemDarkMode) {
                            authViewConfig.linkDarkColor
                        } else {
                            authViewConfig.linkLightColor
                        }
                    }

                    // A link with its own name and URL goes through onDocLinkClicked, so a custom
                    // handler can take it; otherwise the third-party default document URL opens
                    // directly.
                    override fun onClick(widget: View) {
                        if (hasDocNameAndUrl) {
                            onDocLinkClicked(authInfoHandler, docTitle, docUrl)
                        } else {
                            activity.startWebViewActivity(
                                appId,
                                finAppInfo.isDisableTbs,
                                PrivacySettingCache.THIRD_DEFAULT_DOC_URL.nullToEmpty()
                            )
                        }
                    }
                },
                noticeText.indexOf(docTitle), noticeText.indexOf(docTitle) + docTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val uiConfig = finAppConfig.uiConfig
        // The complaint link is added when there is no UI config or when
        // isHideFeedbackAndComplaints is false; the complaint words stay in the text either way,
        // just not clickable.
        if (uiConfig == null || uiConfig.isHideFeedbackAndComplaints.isFalse) {
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = if (systemDarkMode) {
                            authViewConfig.linkDarkColor
                        } else {
                            authViewConfig.linkLightColor
                        }
                    }

                    override fun onClick(widget: View) {
                        MoreMenuHelper.goToFeedbackPage(activity, finAppInfo)
                    }
                },
                noticeText.indexOf(complaintTitle),
                noticeText.indexOf(complaintTitle) + complaintTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        findViewById<TextView>(R.id.finTvAuthNotice).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.finTvAuthNotice).text = spannable
    }

    /**
     * The info icon is hidden for local and local-interface applets; its listener is still set but
     * cannot be tapped while the icon is gone.
     */
    private fun setNotice() {
        if (finAppInfo.isLocalApplet || finAppInfo.isLocalInterfaceApplet) {
            findViewById<ImageView>(R.id.finIvAuthInfo).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.finIvAuthInfo).visibility = View.VISIBLE
        }
        // Flips to the notice page with the from-right animations, then builds the notice only if
        // it is still empty, so store lookups and handler calls happen once per dialog.
        findViewById<ImageView>(R.id.finIvAuthInfo).setOnClickListener {
            if (isInAnimation) {
                return@setOnClickListener
            }
            findViewById<ViewSwitcher>(R.id.finViewSwitcher).inAnimation = inAnimationFromRight
            findViewById<ViewSwitcher>(R.id.finViewSwitcher).outAnimation = outAnimationToLeft
            isInAnimation = true
            findViewById<ViewSwitcher>(R.id.finViewSwitcher).showNext()
            if (findViewById<TextView>(R.id.finTvAuthNotice).text.isNotEmpty()) {
                return@setOnClickListener
            }
            // The custom document name and URL come from the stored privacy setting for this app
            // and are null when nothing is stored.
            val privacySetting = StoreManager.getInstance(context.applicationContext as Application)
                .privacySettingStore.loadById(appId)
            val docName = privacySetting?.customDocName
            val docUrl = privacySetting?.customDocUrl
            // A configured handler class takes over the notice; without one the default text is
            // built with no handler.
            val authInfoHandler = IAuthInfoHandler.getInstance(finAppConfig.authInfoHandlerClass?.name)
            if (authInfoHandler == null) {
                setAuthInfoWithDefault(null, docName, docUrl)
            } else {
                setAuthInfoWithCustom(authInfoHandler, docName, docUrl)
            }
        }
        // Goes back to the scope page with the from-left animations; the same isInAnimation guard
        // drops taps during a flip.
        findViewById<ImageView>(R.id.finIvBack).setOnClickListener {
            if (isInAnimation) {
                return@setOnClickListener
            }
            findViewById<ViewSwitcher>(R.id.finViewSwitcher).inAnimation = inAnimationFromLeft
            findViewById<ViewSwitcher>(R.id.finViewSwitcher).outAnimation = outAnimationToRight
            isInAnimation = true
            findViewById<ViewSwitcher>(R.id.finViewSwitcher).showPrevious()
        }
    }

    /**
     * Fills the short description and the detailed text; the detail view is hidden when the detail
     * is null or empty. authDescStrategy is passed as a flag that is true only when it equals 1.
     */
    private fun setScopeInfo() {
        findViewById<TextView>(R.id.finTvDesc).text = scopeBean.getDesc(context)
        val privacySetting = StoreManager.getInstance(context.applicationContext as Application)
            .privacySettingStore.loadById(appId)
        val detailDesc = scopeBean.getDetailDesc(
            context,
            privacySetting,
            finAppConfig.authDescStrategy == 1,
            finAppInfo.appJson
        )
        findViewById<TextView>(R.id.finTvDetail).text = detailDesc
        if (detailDesc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.finTvDetail).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.finTvDetail).visibility = View.VISIBLE
        }
    }

    /**
     * Builds the whole view in a fixed order: layout and non-cancelable setup, text sizes, dark or
     * light colors, app header, scope, notice, location options, buttons, then the custom
     * handler's overrides, which run last so they win over the earlier visibility settings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.fin_applet_applet_scope_dialog)
        // Back press and outside taps are turned off, so the dialog ends only through allow or
        // deny (buttons, custom handler, or activity destruction).
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Re-sizes the buttons whenever the root layout reports a new orientation.
        findViewById<OrientationListenLayout>(R.id.root).setOnOrientationChangedListener(object : OrientationListenLayout.OnOrientationChangedListener {
            override fun onOrientationChanged(orientation: Int) {
                this@AppletScopeDialog.onOrientationChanged(orientation)
            }
        })

        findViewById<TextView>(R.id.finTvAllowUsing).text =
            context.getString(R.string.fin_applet_scope_location_allow_using_short).defaultIfEmpty()
        findViewById<TextView>(R.id.finTvAllowBackground).text =
            context.getString(R.string.fin_applet_scope_location_allow_short).defaultIfEmpty()

        // Text sizes are applied before the colors and stay the same in both themes.
        findViewById<TextView>(R.id.finTvTitle).textSize = authViewConfig.appletNameTextSize
        findViewById<TextView>(R.id.finTvApply).textSize =
            authViewConfig.appletNameTextSize
        findViewById<TextView>(R.id.finTvDesc).textSize =
            authViewConfig.authorizeTitleTextSize
        findViewById<TextView>(R.id.finTvAllowUsing).textSize =
            authViewConfig.authorizeTitleTextSize
        findViewById<TextView>(R.id.finTvAllowBackground).textSize =
            authViewConfig.authorizeTitleTextSize
        findViewById<TextView>(R.id.finTvDetail).textSize =
            authViewConfig.authorizeDescriptionTextSize
        findViewById<TextView>(R.id.finTvAuthNoticeTitle).textSize =
            authViewConfig.agreementTitleTextSize
        findViewById<TextView>(R.id.finTvAuthNotice).textSize =
            authViewConfig.agreementDescriptionTextSize

        // Each branch sets the same views, only from the dark or light fields of the config, and
        // builds both button backgrounds and text colors from the matching button config.
        if (systemDarkMode) {
            findViewById<TextView>(R.id.finTvTitle).setTextColor(authViewConfig.appletNameDarkColor)
            findViewById<TextView>(R.id.finTvApply).setTextColor(authViewConfig.appletNameDarkColor)
            findViewById<TextView>(R.id.finTvDesc).setTextColor(authViewConfig.authorizeTitleDarkColor)
            findViewById<TextView>(R.id.finTvAllowUsing).setTextColor(authViewConfig.authorizeTitleDarkColor)
            findViewById<TextView>(R.id.finTvAllowBackground).setTextColor(authViewConfig.authorizeTitleDarkColor)
            findViewById<TextView>(R.id.finTvDetail).setTextColor(authViewConfig.authorizeDescriptionDarkColor)
            findViewById<TextView>(R.id.finTvAuthNoticeTitle).setTextColor(authViewConfig.agreementTitleDarkColor)
            findViewById<TextView>(R.id.finTvAuthNotice).setTextColor(authViewConfig.agreementDescriptionDarkColor)
            findViewById<ImageView>(R.id.finIvAuthInfo).setImageResource(authViewConfig.agreementDarkImage)
            findViewById<ImageView>(R.id.finIvAllowUsing).setImageResource(authViewConfig.authorizeSelectedDarkImage)
            findViewById<ImageView>(R.id.finIvAllowBackground).setImageResource(authViewConfig.authorizeSelectedDarkImage)
            findViewById<Button>(R.id.finBtnDeny).setTextColor(getButtonTextColor(authViewConfig.rejectButtonDarkConfig))
            findViewById<Button>(R.id.finBtnDeny).background = getButtonBackground(authViewConfig.rejectButtonDarkConfig)
            findViewById<Button>(R.id.finBtnAllow).setTextColor(getButtonTextColor(authViewConfig.allowButtonDarkConfig))
            findViewById<Button>(R.id.finBtnAllow).background = getButtonBackground(authViewConfig.allowButtonDarkConfig)
        } else {
            findViewById<TextView>(R.id.finTvTitle).setTextColor(authViewConfig.appletNameLightColor)
            findViewById<TextView>(R.id.finTvApply).setTextColor(authViewConfig.appletNameLightColor)
            findViewById<TextView>(R.id.finTvDesc).setTextColor(authViewConfig.authorizeTitleLightColor)
            findViewById<TextView>(R.id.finTvAllowUsing).setTextColor(authViewConfig.authorizeTitleLightColor)
            findViewById<TextView>(R.id.finTvAllowBackground).setTextColor(authViewConfig.authorizeTitleLightColor)
            findViewById<TextView>(R.id.finTvDetail).setTextColor(authViewConfig.authorizeDescriptionLightColor)
            findViewById<TextView>(R.id.finTvAuthNoticeTitle).setTextColor(authViewConfig.agreementTitleLightColor)
            findViewById<TextView>(R.id.finTvAuthNotice).setTextColor(authViewConfig.agreementDescriptionLightColor)
            findViewById<ImageView>(R.id.finIvAuthInfo).setImageResource(authViewConfig.agreementLightImage)
            findViewById<ImageView>(R.id.finIvAllowUsing).setImageResource(authViewConfig.authorizeSelectedLightImage)
            findViewById<ImageView>(R.id.finIvAllowBackground).setImageResource(authViewConfig.authorizeSelectedLightImage)
            findViewById<Button>(R.id.finBtnDeny).setTextColor(getButtonTextColor(authViewConfig.rejectButtonLightConfig))
            findViewById<Button>(R.id.finBtnDeny).background =
                getButtonBackground(authViewConfig.rejectButtonLightConfig)
            findViewById<Button>(R.id.finBtnAllow).setTextColor(getButtonTextColor(authViewConfig.allowButtonLightConfig))
            findViewById<Button>(R.id.finBtnAllow).background =
                getButtonBackground(authViewConfig.allowButtonLightConfig)
        }

        // The title falls back to a built-in default when the app title is null or empty.
        loadImage(context, findViewById<RoundedImageView>(R.id.finIvAvatar), finAppInfo.appAvatar)
        findViewById<TextView>(R.id.finTvTitle).text = finAppInfo.appTitle.nullToEmpty().let {
            if (it.isEmpty()) {
                "小程序".defaultIfEmpty()
            } else {
                it
            }
        }
        // setNotice must run after the colors are set, since it changes the visibility of the info
        // icon whose image is set above.
        setAppType()
        setScopeInfo()
        setNotice()

        // For a background-location scope the two options start with "allow in background"
        // checked. The two rows act as a radio group by swapping which check icon is visible, and
        // allow reads that visibility to choose the status.
        if (scopeBean.isLocationBackgroundScope) {
            findViewById<LinearLayout>(R.id.finLlLocationBackground).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.finIvAllowUsing).visibility = View.GONE
            findViewById<ImageView>(R.id.finIvAllowBackground).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.finRlAllowUsing).setOnClickListener {
                findViewById<ImageView>(R.id.finIvAllowUsing).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.finIvAllowBackground).visibility = View.GONE
            }
            findViewById<RelativeLayout>(R.id.finRlAllowBackground).setOnClickListener {
                findViewById<ImageView>(R.id.finIvAllowUsing).visibility = View.GONE
                findViewById<ImageView>(R.id.finIvAllowBackground).visibility = View.VISIBLE
            }
        }
        // Both buttons go through the same methods the lifecycle observer and custom handler use,
        // so storage and callback handling stay in one place.
        findViewById<Button>(R.id.finBtnDeny).setOnClickListener {
            deny()
        }
        findViewById<Button>(R.id.finBtnAllow).setOnClickListener {
            allow()
        }
        // No-op click listener on the notice area
        findViewById<RelativeLayout>(R.id.finRlAuthNotice).setOnClickListener { }

        // Defaults show everything; they change only when a custom handler is present.
        var isHideTitleAndDescription = false
        var isHideLocationScopeOption = false
        var isHideButton = false
        var customView: View? = null
        scopeDialogCustomHandler?.let { handler ->
            isHideTitleAndDescription = handler.isHideTitleAndDescription(context, finAppInfo, scopeBean)
            isHideLocationScopeOption = handler.isHideLocationScopeOption(context, finAppInfo, scopeBean)
            isHideButton = handler.isHideButton(context, finAppInfo, scopeBean)
        }
        // With the flag off, both description views are set visible again.
        if (isHideTitleAndDescription) {
            findViewById<TextView>(R.id.finTvDesc).visibility = View.GONE
            findViewById<TextView>(R.id.finTvDetail).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.finTvDesc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.finTvDetail).visibility = View.VISIBLE
        }
        // Only hides the location options; with the flag off, their earlier visibility from the
        // background-location check stays as it was.
        if (isHideLocationScopeOption) {
            findViewById<LinearLayout>(R.id.finLlLocationBackground).visibility = View.GONE
        }
        if (isHideButton) {
            findViewById<LinearLayout>(R.id.finLlButton).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.finLlButton).visibility = View.VISIBLE
        }
        // A view returned by the handler is placed in the custom frame; with no handler or a null
        // view the frame is hidden.
        scopeDialogCustomHandler?.let { handler ->
            customView = handler.onCustomView(context, finAppInfo, scopeBean)
        }
        if (customView != null) {
            findViewById<FrameLayout>(R.id.finFlCustom).addView(customView)
            findViewById<FrameLayout>(R.id.finFlCustom).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.finFlCustom).visibility = View.GONE
        }
    }

    /**
     * The observer is added on every start and removed on every stop, so a destroyed activity
     * denies only while the dialog is attached. The window is stretched to full width with wrapped
     * height and pinned to the bottom.
     */
    override fun onStart() {
        super.onStart()
        activity.lifecycle.addObserver(lifecycleObserver)
        window?.let { window ->
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Removing the map entry after the dialog stops drops the callback list for this request,
     * whether it was answered or not.
     */
    override fun onStop() {
        super.onStop()
        activity.lifecycle.removeObserver(lifecycleObserver)
        requestScopeMap.remove(requestScopeKey)
    }

    /**
     * Reapplies the button layout whenever the window gains focus, which also covers the first
     * display, before any orientation change has been reported.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            onOrientationChanged(context.resources.configuration.orientation)
        }
    }

}
