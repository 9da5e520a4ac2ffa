/*
 * Drives a login screen that offers SMS-code login, account/password login, third-party platform
 * login and a one-click login flow, switching between them by configuration flags and user taps.
 * User input goes through field validation and a privacy checkbox before reaching
 * XYLoginViewModel, whose LiveData results are observed in subscribeUI and turned into UI changes,
 * member-info requests or navigation. Third-party tokens arrive through onActivityResult or
 * EventBus events, pass to onGetThirdPlatToken and end in either a member-info request or the bind
 * screen. The one-click path runs pre-login, then login, then a server post whose response also
 * ends in getMemberInfo or MemberManager. The flags read in getModuleData decide which layout
 * branch onCreate and initView take, so they must be set before those run.
 */
package com.zenbefen.android.factory

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.henley.safekeyboard.KeyboardEditTextTouchListener
import com.henley.safekeyboard.SafeKeyboard
import com.zenbefen.android.factory.adapter.Login15DividerDecoration
import com.zenbefen.android.factory.adapter.Login15PlatGridAdapter
import com.zenbefen.android.factory.bean.UserBean
import com.zenbefen.android.factory.bean.XYLoginResult
import com.zenbefen.android.factory.bean.XYMobileCodeResp
import com.zenbefen.android.factory.bean.XYSnsCheckBindResult
import com.zenbefen.android.factory.bean.XYSnsItem
import com.zenbefen.android.factory.bean.XYSnsListResp
import com.zenbefen.android.factory.comploginstyle15.R
import com.zenbefen.android.factory.constants.Constants
import com.zenbefen.android.factory.ext.getDp
import com.zenbefen.android.factory.ext.gone
import com.zenbefen.android.factory.ext.safeClick
import com.zenbefen.android.factory.ext.show
import com.zenbefen.android.factory.ext.whenTextChanged
import com.zenbefen.android.factory.member.MemberManager
import com.zenbefen.android.factory.teenagermode.TeenagerModeUtils
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView
import com.zenbefen.android.factory.util.ConfigureUtils
import com.zenbefen.android.factory.util.Go2Util
import com.zenbefen.android.factory.util.LoginBaseUtil
import com.zenbefen.android.factory.util.LoginGeYanUtil
import com.zenbefen.android.factory.util.MobileLoginUtil
import com.zenbefen.android.factory.util.Util
import com.zenbefen.android.factory.util.ValidateHelper
import com.zenbefen.android.factory.util.XYLoginCodeManager
import com.zenbefen.android.factory.util.XYThirdPlatUtil
import com.zenbefen.android.factory.util.json.JsonUtil
import com.zenbefen.android.factory.util.permission.PermissionBaseUtil
import com.zenbefen.android.factory.util.thirdlib.GeYanLoginCallBack
import com.zenbefen.android.factory.util.thirdlib.GeYanPreLoginCallBack
import com.zenbefen.android.factory.util.ui.ThemeUtil
import com.zenbefen.android.factory.util.ui.ToastUtil
import com.zenbefen.android.factory.variable.ThirdPlatVariable
import com.zenbefen.android.factory.variable.Variable
import com.zenbefen.android.factory.viewmodel.XYLoginViewModel
import com.zenbefen.android.library.EventUtil
import com.zenbefen.android.library.bean.EventBean
import com.zenbefen.android.statistics.bean.StatsActionType
import com.zenbefen.android.statistics.util.EventTrackNameUtil
import com.zenbefen.android.util.ConvertUtils
import com.zenbefen.android.util.KeyboardUtils
import com.zenbefen.android.util.LogUtil
import com.zenbefen.android.util.ResourceUtils
import com.zenbefen.android.util.SharedPreferenceService

import org.json.JSONException
import org.json.JSONObject

/**
 * Login screen that also receives third-party login callbacks through XYThirdPlatUtil.IThirdPlat,
 * with the view model bound to its lifecycle.
 */
class CompLoginStyle15Activity : LoginBaseActivity(), XYThirdPlatUtil.IThirdPlat, LifecycleOwner {
    /**
     * Created on first use with an AndroidViewModelFactory, so the same view model instance is
     * shared by every observer and action in this screen.
     */
    private val mLoginViewModel: XYLoginViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(XYLoginViewModel::class.java)
    }

    /**
     * Singleton helper built lazily with this screen as both context and callback target; it is
     * torn down in onDestroy.
     */
    private val xyThirdPlatUtil: XYThirdPlatUtil by lazy {
        XYThirdPlatUtil.getInstance(this, this)
    }

    /**
     * Lazy button and input helper whose corner radius is set once at creation; its first use is
     * in initView, so it is only ever built on the non-one-click layout branch.
     */
    private val mLoginUtil: MobileLoginUtil by lazy {
        MobileLoginUtil.getInstance(this.mActivity, fdb, 1).apply { setBtnCorner(getDp(22.5f)) }
    }

    /**
     * Only assigned on the normal layout branch of initView, so reading it before that branch runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var login_layout_plats: RecyclerView
    /**
     * Holds the platform item chosen for the "ctdid" login so it is still available after the
     * identity request returns.
     */
    private var snsCyber: XYSnsItem? = null
    /**
     * Created in onCreate after subscribeUI, so the code-confirm observer reaches it through a
     * safe call.
     */
    private var loginCodeManager: XYLoginCodeManager? = null
    private var aboutPlant: String? = null // 《用户协议URL》
    private var aboutPrivacy: String? = null // 《隐私政策URL》

    /**
     * One keyboard instance for the whole screen, built once in makeSafeKeyBoard and reconfigured
     * on each mode switch.
     */
    private var safeKB: SafeKeyboard? = null

    // 当前登录方式：1为账号密码登录，0为验证码登录
    private var mCurrentLoginType = 0
    /**
     * Title of the third-party platform last tapped; sent to the bind screen and cleared right
     * after.
     */
    private var mThirdType = ""
    /**
     * Read from the view on every access, so it always returns the field's current text and is
     * never cached.
     */
    private val mInputId: String
        get() = findViewById<EditText>(R.id.login_user_input).text.toString()
    private val mInputPsw: String
        get() = findViewById<EditText>(R.id.login_psw_input).text.toString()

    /**
     * The initial value is always replaced in onCreate, which sets a different message for the
     * one-click-only mode.
     */
    private var toastEloginInvalid = ResourceUtils.getString(R.string.login15_use_login_account)
    /**
     * Hides the base action bar and makes its background and divider transparent so the layout
     * draws its own header.
     */
    override fun initActionBar() {
        super.initActionBar()
        actionBar.setHide_actionBar(true)
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        actionBar.setDividerColor(Color.TRANSPARENT)
    }

    /**
     * Order matters: the layout and views come first, observers are attached before any request is
     * made, and only then does the chosen branch either start one-click login or load the
     * third-party platform list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The second argument is passed to the base class setContentView overload; its effect is
        // defined there.
        setContentView(R.layout.login15_main_layout, false);
        initView()

        subscribeUI()
        loginCodeManager = XYLoginCodeManager(mContext, mLoginViewModel)

        // In one-click-only mode the safe keyboard and platform list are skipped entirely, and
        // failures toast a different message.
        if (onlyShowGeYanLogin) {
            goGyELogin()
            toastEloginInvalid = ResourceUtils.getString(R.string.login15_elogin_invalid)
        } else {
            initSafeKeyBoard()
            mLoginViewModel.getThirdPlat()
            toastEloginInvalid = ResourceUtils.getString(R.string.login15_use_login_account)
        }
    }

    /**
     * Sets the logo, then shows either the one-click background alone or the full input form; all
     * listeners, keyboard helpers and the default login mode are wired only in the second case.
     */
    override fun initView() {
        super.initView()
        // Prefers a themed drawable named "app_logo_theme" and falls back to the bundled app_logo
        // resource when the theme has none.
        var appLogoDrawable = ThemeUtil.getDrawable("app_logo_theme")
        if (appLogoDrawable == null) {
            ThemeUtil.setImageResource(findViewById<CircleImageView>(R.id.login_app_logo), R.drawable.app_logo)
        } else {
            findViewById<CircleImageView>(R.id.login_app_logo).setImageDrawable(appLogoDrawable)
        }
        if (onlyShowGeYanLogin) {
            findViewById<FrameLayout>(R.id.login_elogin_bg_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.login_input_layout).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.login_elogin_bg_layout).visibility = View.GONE
            findViewById<View>(R.id.login_input_layout).visibility = View.VISIBLE
            mLoginLine = findViewById(R.id.login_third_line)
            login_layout_plats = findViewById<View>(R.id.login_layout_plats) as RecyclerView
            findViewById<TextView>(R.id.login_normal_btn).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.login_privacy).setTextColor(Variable.MAIN_COLOR)
            findViewById<TextView>(R.id.login_privacy2).setTextColor(Variable.MAIN_COLOR)
            findViewById<TextView>(R.id.tv_login_by_psw).setTextColor(Variable.MAIN_COLOR)
            findViewById<TextView>(R.id.tv_go_elogin).setTextColor(Variable.MAIN_COLOR)

            // Both the login and send-code buttons start disabled until the text watchers below
            // see input.
            mLoginUtil.setDisableColor(ContextCompat.getColor(mContext, R.color.login15_grey_color))
            mLoginUtil.enableButton(findViewById(R.id.login_normal_btn), false)
            mLoginUtil.enableSendCodeNoBg(findViewById<TextView>(R.id.login_send_code), false)

            findViewById<EditText>(R.id.login_user_input).setOnFocusChangeListener { v, hasFocus ->
                markLineFocus(findViewById(R.id.login_user_line), hasFocus)
            }
            // Any non-empty account enables send-code; the login button additionally needs a
            // non-empty password or code, so typing "138" with an empty second field enables
            // send-code but leaves login disabled.
            findViewById<EditText>(R.id.login_user_input).whenTextChanged { text ->
                if (text.isNotEmpty()) {
                    mLoginUtil.enableSendCodeNoBg(findViewById<TextView>(R.id.login_send_code), true)
                    mLoginUtil.enableButton(findViewById(R.id.login_normal_btn), mInputPsw.isNotEmpty() && mInputId.isNotEmpty())
                } else {
                    mLoginUtil.enableSendCodeNoBg(findViewById<TextView>(R.id.login_send_code), false)
                }
                findViewById<ImageView>(R.id.iv_clear_account).visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }
            // Toggles the clear icon and recomputes login enablement from both fields each time
            // the second field changes.
            findViewById<EditText>(R.id.login_psw_input).whenTextChanged { text ->
                findViewById<ImageView>(R.id.iv_clear_psw).visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                mLoginUtil.enableButton(findViewById(R.id.login_normal_btn), mInputPsw.isNotEmpty() && mInputId.isNotEmpty())
            }

            // Both URLs are read from the api map and used later by the privacy links and the SMS
            // privacy dialog.
            aboutPlant = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutplant")
            aboutPrivacy = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutprivacy")
            setListener()
            // 配置为1时默认进入账号密码登录
            val accountLoginFirst = ConfigureUtils.getMultiValue(module_data, "attrs//CompLogin/accountLoginFirst", "0")
            // Any value other than "1", including an empty or missing one, opens SMS-code mode;
            // only "1" opens password mode.
            if (TextUtils.isEmpty(accountLoginFirst) || accountLoginFirst != "1") {
                displayLoginByCode()
            } else {
                displayLoginByPsw()
            }
        }


    }

    /**
     * Wires every tap on the form; each handler runs through safeClick.
     */
    override fun setListener() {
        // Opens the reset-password screen with psw_type "1" after reporting the click.
        findViewById<TextView>(R.id.tv_forget_psw).safeClick {
            mLoginViewModel.reportForgetPwdClick(eventTrackingPageTag)
            val intent = Intent(this, CompLoginStyle15ResetPasswordActivity::class.java)
            intent.putExtra("psw_type", "1")
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_clear_psw).safeClick {
            findViewById<EditText>(R.id.login_psw_input).setText("")
        }
        findViewById<ImageView>(R.id.iv_clear_account).safeClick {
            findViewById<EditText>(R.id.login_user_input).setText("")
        }
        findViewById<TextView>(R.id.login_normal_btn).safeClick {
            onNormalLoginClick()
        }
        findViewById<TextView>(R.id.tv_login_by_psw).safeClick {
            displayLoginByPsw()
        }
        findViewById<TextView>(R.id.tv_login_by_code).safeClick {
            displayLoginByCode()
        }
        // When the API controls the one-click dialog, the tap only works after the platform
        // response has left showGeYanLoginDialog true; otherwise it always starts one-click login.
        findViewById<TextView>(R.id.tv_go_elogin).safeClick {
            if (apiControlGeYanLoginDialog) {
                if (showGeYanLoginDialog)
                    goGyELogin()
            } else {
                goGyELogin()
            }
        }
        // A selected eye shows plain text and an unselected one masks it; the cursor is moved back
        // to the end because changing the transformation method can reset the selection.
        findViewById<ImageView>(R.id.iv_psw_eye).safeClick { // 点击切换明文密文，account同理
            findViewById<ImageView>(R.id.iv_psw_eye).isSelected = !findViewById<ImageView>(R.id.iv_psw_eye).isSelected
            findViewById<EditText>(R.id.login_psw_input).transformationMethod = if (findViewById<ImageView>(R.id.iv_psw_eye).isSelected) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            findViewById<EditText>(R.id.login_psw_input).setSelection(findViewById<EditText>(R.id.login_psw_input).length())
        }
        // Same plain/masked toggle for the account field, used in password mode where the account
        // eye is visible.
        findViewById<ImageView>(R.id.iv_account_eye).safeClick {
            findViewById<ImageView>(R.id.iv_account_eye).isSelected = !findViewById<ImageView>(R.id.iv_account_eye).isSelected
            findViewById<EditText>(R.id.login_user_input).transformationMethod = if (findViewById<ImageView>(R.id.iv_account_eye).isSelected) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            findViewById<EditText>(R.id.login_user_input).setSelection(findViewById<EditText>(R.id.login_user_input).length())
        }

        // Sending a code requires the privacy checkbox; when unchecked, the consent dialog is
        // shown and its confirm button checks the box and sends the code.
        findViewById<TextView>(R.id.login_send_code).safeClick {
            if (findViewById<CheckBox>(R.id.login_privacy_check).isChecked) {
                judgeMobileAndSendCode()
            } else {
                showCodePrivacy()
            }
        }

        // Both privacy links open the about page with ABOUT_TYPE "0", a title and the URL loaded
        // in initView, which may be null.
        findViewById<TextView>(R.id.login_privacy).safeClick {
            val bundle = Bundle()
            bundle.putString("ABOUT_TYPE", "0")
            bundle.putString("about_title", "用户协议")
            bundle.putString("url", this.aboutPlant)
            Go2Util.goAbout(mContext, bundle)
        }

        findViewById<TextView>(R.id.login_privacy2).safeClick {
            val bundle = Bundle()
            bundle.putString("ABOUT_TYPE", "0")
            bundle.putString("about_title", "隐私政策")
            bundle.putString("url", this.aboutPrivacy)
            Go2Util.goAbout(mContext, bundle)
        }
    }

    /**
     * Starts the keyboard in the same type that password mode uses.
     */
    private fun initSafeKeyBoard() {
        val keyType = 6
        makeSafeKeyBoard(keyType)
    }

    /**
     * Builds the keyboard only on the first call and binds it to the second input field; later
     * calls just reattach the listeners and switch the keyboard type for the current mode.
     */
    private fun makeSafeKeyBoard(keyType: Int) {
        if (safeKB == null) { // 整个页面共用一个键盘
            safeKB = SafeKeyboard.newBuilder(this)
                .setRandom(false)//index随机
                .setUpperLetter(false)//字母大写
                .setEditText(findViewById<EditText>(R.id.login_psw_input))
                .setKeyboardView(findViewById<KeyboardView>(R.id.keyboardview))
                .setKeyboardType(keyType)
                .setKeyboardState(2)
                .build()
        }
        // The touch listener routes taps on the field to the safe keyboard with the given type.
        findViewById<EditText>(R.id.login_psw_input).setOnTouchListener(
            KeyboardEditTextTouchListener(
                safeKB, keyType
            )
        )
        // This replaces any earlier focus listener on the field, so the underline highlight is
        // redone here together with showing and hiding the keyboard on focus changes.
        findViewById<EditText>(R.id.login_psw_input).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            markLineFocus(findViewById(R.id.login_psw_line), hasFocus)
            if (hasFocus) {
                safeKB?.show()
            } else {
                safeKB?.hide()
            }
        }
        safeKB?.setKeyboardType(keyType)
    }

    /**
     * Colors the underline with the main theme color while focused and a fixed grey otherwise.
     */
    private fun markLineFocus(targetLine: View, focus: Boolean) {
        targetLine.setBackgroundColor(if (focus) Variable.MAIN_COLOR else Color.parseColor("#ebebeb"))
    }

    /**
     * Attaches every LiveData observer for the screen; all use this activity as lifecycle owner,
     * so updates stop when it is destroyed.
     */
    private fun subscribeUI() {
        // A value of 0 ends the countdown and re-enables the button with "重新发送"; any other value,
        // such as 45, is formatted into the countdown string and keeps the button disabled.
        mLoginViewModel.getMobileCodeCountDownLiveData().observe(this, Observer {
            if (it == 0) {
                findViewById<TextView>(R.id.login_send_code).isClickable = true
                findViewById<TextView>(R.id.login_send_code).text = "重新发送"
                mLoginUtil.enableSendCodeNoBg(findViewById<TextView>(R.id.login_send_code), true)
            } else {
                findViewById<TextView>(R.id.login_send_code).isClickable = false
                findViewById<TextView>(R.id.login_send_code).text = String.format(getString(R.string.login15_code_countdown), it)
                mLoginUtil.enableSendCodeNoBg(findViewById<TextView>(R.id.login_send_code), false)
            }
        })

        // Only error code 7111 opens the code confirmation for the current account text; other
        // codes are ignored here.
        mLoginViewModel.getMobileCodeConfirmLiveData().observe(this,
            Observer<XYMobileCodeResp> { t ->
                if (t.getError_code() == 7111) {
                    loginCodeManager?.showCodeConfirm(mContext, mInputId)
                }
            })
        // Always runs loginSuccessBack first; statistics and the teenager-mode check run only when
        // the result carries data.
        mLoginViewModel.loginSuccessCallbackLiveData.observe(this, Observer<XYLoginResult?> {
            loginSuccessBack()
            it?.data?.let { data ->
                LoginBaseUtil.sendStatisticsUserInfo(data, StatsActionType.login.toString(), it.data!!.type)
                TeenagerModeUtils.checkTeenagerMode(mContext)//登录成功后，检测是否开启青少年模式
            }
        })
        // Hides the progress shown by onNormalLoginClick and asks for member info only for a
        // non-null result.
        mLoginViewModel.loginLiveData.observe(this, Observer<XYLoginResult?> {
            hideLoginProgress()
            it?.let {
                mLoginViewModel.getMemberInfo(it)
            }
        })

        // Fills the platform grid (an empty list hides it), then decides on one-click login; with
        // API control, only a quick.type of "gt" shows the entry and starts the flow, so a missing
        // quick block hides it.
        mLoginViewModel.getSnsListLiveData().observe(this, Observer<XYSnsListResp> {
            setThirdPlat(it.result?.sns ?: emptyList())
            if (apiControlGeYanLoginDialog) {
                val type = it?.result?.quick?.type ?: ""
                showGeYanLoginDialog = type == "gt"
                if (showGeYanLoginEntry && showGeYanLoginDialog) {
                    findViewById<TextView>(R.id.tv_go_elogin).visibility = View.VISIBLE
                    goGyELogin()
                } else {
                    findViewById<TextView>(R.id.tv_go_elogin).visibility = View.GONE
                }
            } else {
                if (showGeYanLoginEntry) {
                    goGyELogin()
                }
            }
        })

        // An empty or null openid means the account is already bound, so member info is requested
        // with the returned token; otherwise the bind screen opens with the openid and platform
        // title.
        mLoginViewModel.getSnsCheckBindPhoneLiveData().observe(this, Observer<XYSnsCheckBindResult?> {
            if (it?.openid.isNullOrEmpty()) {
                mLoginViewModel.getMemberInfo(XYLoginResult(it?.token_type, it?.access_token, "", null, null))
            } else {
                val intent = Intent(this, CompLoginStyle15BindActivity::class.java)
                intent.putExtra("openid", it?.openid)
                intent.putExtra("type", "login")
                intent.putExtra("thirdType", mThirdType)
                mThirdType = ""
                startActivity(intent)
            }
        })
    }

    /**
     * Switches to account/password mode: the account field becomes plain text with a visible eye,
     * the second field is emptied, unfocused and masked, and the clear icon is moved next to the
     * eye.
     */
    private fun displayLoginByPsw() {
        mLoginViewModel.reportSwitchToPwdLoginClick(eventTrackingPageTag)
        mCurrentLoginType = 1
        findViewById<EditText>(R.id.login_user_input).hint = "请输入账号/手机号"
        findViewById<ImageView>(R.id.iv_account_eye).show()
        findViewById<ImageView>(R.id.iv_account_eye).isSelected = true
        findViewById<EditText>(R.id.login_user_input).transformationMethod = null
        findViewById<EditText>(R.id.login_user_input).inputType = InputType.TYPE_CLASS_TEXT
        findViewById<EditText>(R.id.login_psw_input).setText("")
        findViewById<EditText>(R.id.login_psw_input).clearFocus()
        findViewById<EditText>(R.id.login_psw_input).hint = "请输入密码"
        // Rebinds the keyboard with type 6 for the password field.
        makeSafeKeyBoard(6)
        findViewById<Group>(R.id.group_to_code).show()
        findViewById<Group>(R.id.group_to_psw).gone()
        findViewById<TextView>(R.id.tv_go_elogin).gone()
        //密码登录，要忘记密码呢
        val cs = findViewById<ConstraintLayout>(R.id.cs_root)
        val mConstraintSet = ConstraintSet()
        // ConstraintSet.clone needs an id on every child of the layout, so children without one
        // get a generated id first.
        var count = cs.childCount
        for (i in 0 until count) {
            val child = cs.getChildAt(i)
            if (child.id == View.NO_ID) {
                child.id = View.generateViewId()
            }
        }
        mConstraintSet.clone(cs)

        // Re-anchors the clear icon's end to the eye icon with a 10dp margin, since the send-code
        // button is hidden in this mode.
        mConstraintSet.clear(findViewById<ImageView>(R.id.iv_clear_psw).id, ConstraintSet.END)
        mConstraintSet.connect(
            findViewById<ImageView>(R.id.iv_clear_psw).id, ConstraintSet.END, findViewById<ImageView>(R.id.iv_psw_eye).id, ConstraintSet.START, getDp(10f)
        )
        mConstraintSet.applyTo(cs)
        // A text input type with URI variation, masked by the password transformation, with the
        // eye reset to unselected to match.
        findViewById<EditText>(R.id.login_psw_input).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        findViewById<ImageView>(R.id.iv_psw_eye).isSelected = false
        findViewById<EditText>(R.id.login_psw_input).transformationMethod = PasswordTransformationMethod.getInstance()
    }

    /**
     * Switches to SMS-code mode: the account field takes digits only, the eye is hidden, the
     * second field is emptied, shows the code in plain text and the one-click entry follows
     * showGeYanLoginEntry.
     */
    private fun displayLoginByCode() {
        mLoginViewModel.reportSwitchToCodeLoginClick(eventTrackingPageTag)
        mCurrentLoginType = 0
        findViewById<EditText>(R.id.login_user_input).hint = "请输入手机号"
        findViewById<ImageView>(R.id.iv_account_eye).gone()
        findViewById<EditText>(R.id.login_user_input).transformationMethod = null
        findViewById<EditText>(R.id.login_user_input).inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<EditText>(R.id.login_psw_input).setText("")
        findViewById<EditText>(R.id.login_psw_input).clearFocus()
        // Rebinds the keyboard with type 1 for code entry.
        makeSafeKeyBoard(1)
        findViewById<Group>(R.id.group_to_code).gone()
        findViewById<Group>(R.id.group_to_psw).show()
        findViewById<TextView>(R.id.tv_go_elogin).visibility = if (showGeYanLoginEntry) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.login_psw_input).hint = getString(R.string.login15_code_hint)
        findViewById<EditText>(R.id.login_psw_input).transformationMethod = HideReturnsTransformationMethod.getInstance()
        //验证码登录，不用忘记密码啦
        val cs = findViewById<ConstraintLayout>(R.id.cs_root)
        val mConstraintSet = ConstraintSet()
        // Same id fill-in as in password mode so the layout can be cloned into a ConstraintSet.
        var count = cs.childCount
        for (i in 0 until count) {
            val child = cs.getChildAt(i)
            if (child.id == View.NO_ID) {
                child.id = View.generateViewId()
            }
        }
        mConstraintSet.clone(cs)
        // Re-anchors the clear icon's end to the send-code button with a 10dp margin, since the
        // eye is hidden in this mode.
        mConstraintSet.clear(findViewById<ImageView>(R.id.iv_clear_psw).id, ConstraintSet.END)
        mConstraintSet.connect(
            findViewById<ImageView>(R.id.iv_clear_psw).id, ConstraintSet.END, findViewById<TextView>(R.id.login_send_code).id, ConstraintSet.START, getDp(10f)
        )
        mConstraintSet.applyTo(cs)
    }

    /**
     * Only delegates to onSendCodeClick, which does the actual validation and request.
     */
    private fun judgeMobileAndSendCode() {
        onSendCodeClick()
    }

    /**
     * Builds an HTML consent tip with the two agreement links, removing spaces from the URLs and
     * using an empty href when a URL is null.
     */
    private fun showCodePrivacy() {
        val PrivacyTip: String =
            "获取短信验证码即代表同意<a href=${(aboutPlant ?: "").replace(Regex(" "), "")}>《用户协议》</a>和" + "<a href=${(aboutPrivacy ?: "").replace(Regex(" "), "")}>《隐私政策》</a>"
        // Clears the value stored under the privacy key with the "sms_code" suffix before the
        // dialog is shown with that same tag.
        SharedPreferenceService.getInstance(mContext).put(Constants.SP_VERSION_FOR_PRIVACY + "sms_code", "")
        PermissionBaseUtil.showPermissionPrivacy(mContext, "温馨提示", PrivacyTip, 3f, "sms_code", object : PermissionBaseUtil.PermissionCallbck {
            // Confirming counts as consent: the checkbox is set and the code is sent right away.
            override fun confirm() {
                findViewById<CheckBox>(R.id.login_privacy_check).isChecked = true
                judgeMobileAndSendCode()
            }

            override fun cancle() {
            }
        })
    }

    /**
     * Checks run in order: account format, non-empty second field, then privacy checkbox; the
     * first failure stops the login.
     */
    private fun onNormalLoginClick() {
        KeyboardUtils.hideSoftInput(mContext as Activity)
        if (!mLoginUtil.judgeMobile(mInputId)) {
            return
        }
        if (TextUtils.isEmpty(mInputPsw)) {
            // group_to_code is hidden only in SMS-code mode, so a GONE group selects the
            // empty-code message and a visible one the empty-password message.
            if (findViewById<Group>(R.id.group_to_code).visibility == View.GONE) {
                showToast("验证码不能为空")
            } else {
                showToast("密码不能为空")
            }
            return
        }
        if (!findViewById<CheckBox>(R.id.login_privacy_check).isChecked) {
            ToastUtil.showToast(mContext, ResourceUtils.getString(R.string.login15_privacy_toast))
            return
        }
        // Progress stays up until the loginLiveData observer hides it; the same login call serves
        // both modes, and only the reported event differs by mCurrentLoginType.
        showLoginProgress()
        mLoginViewModel.login(mInputId, mInputPsw)
        when (mCurrentLoginType) {
            0 -> mLoginViewModel.reportVerifyCodeLoginClick(eventTrackingPageTag)
            1 -> mLoginViewModel.reportPwdLoginClick(eventTrackingPageTag)
        }
    }

    /**
     * The code is requested only when judgeMobile accepts the current account text.
     */
    private fun onSendCodeClick() {
        if (!mLoginUtil.judgeMobile(mInputId)) {
            return
        }
        mLoginViewModel.sendMobileCode(mInputId)
    }

    /**
     * The four flags below start false, except showGeYanLoginDialog, which stays true until the
     * platform response sets it.
     */
    private var onlyShowGeYanLogin = false  // 是否只展示一键登录
    private var showGeYanLoginEntry = false//是否展示一键登录入口
    private var apiControlGeYanLoginDialog = false // 是否判断接口返回的quick.type拉起一键登录弹窗
    private var showGeYanLoginDialog = true // 动态判断是否展示一键登录弹窗

    /**
     * Reads the three one-click switches from module data, each defaulting to "0" and converted
     * with ConvertUtils.toBoolean.
     */
    override fun getModuleData() {
        super.getModuleData()
        onlyShowGeYanLogin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs//CompLogin/onlyShowGeYanLogin", "0"))
        showGeYanLoginEntry = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs//CompLogin/isShowGeYanLoginEntry", "0"))
        apiControlGeYanLoginDialog = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs//CompLogin/apiControlGeYanLoginDialog", "0"))
    }

    /**
     * Shows the platform grid, or hides it and falls back to the description text when the list is
     * empty, then attaches the layout, click handling and items.
     */
    private fun setThirdPlat(mPlatList: List<XYSnsItem>) {
        if (mPlatList.isEmpty()) { //无可用平台，隐藏覆盖层
            changeThirdPlatState(false)
            return
        }
        changeThirdPlatState(true)
        //平台个数不一样，规则不一样，特殊处理一下：最后一行不满3个时平分整行
        var mLayoutManager = GridLayoutManager(mContext, 6)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val perLine = 3// 常规每行3个
                // Worked example: with 5 items the remainder is 2, so positions 3 and 4 satisfy
                // 5-(position+1) < 2 and span 3; with 4 items only position 3 spans 6; with 6
                // items every item spans 2.
                var llength = mPlatList.size % perLine
                return if (llength == 0) {
                    val per = 6 / perLine
                    per
                } else {
                    if (mPlatList.size - (position + 1) < llength) {
                        val s = 6 / llength
                        s
                    } else {
                        val s = 6 / perLine
                        s
                    }
                }

            }
        }
        login_layout_plats.layoutManager = mLayoutManager
        // A new decoration is added each time this runs, so calling it twice on the same view
        // stacks decorations.
        login_layout_plats.addItemDecoration(Login15DividerDecoration())

        val mAdapter = Login15PlatGridAdapter(this)
        login_layout_plats.adapter = mAdapter
        // Each tap requires the privacy checkbox, then records the platform title and starts the
        // login flow matching its config key; an unknown key is only reported.
        mAdapter.setItemClickListener { _, position ->
            if (!findViewById<CheckBox>(R.id.login_privacy_check).isChecked) {
                ToastUtil.showToast(mContext, ResourceUtils.getString(R.string.login15_privacy_toast))
                return@setItemClickListener
            }
            val item = mPlatList[position]
            val type = item.getConfig_key()
            mThirdType = item.getConfig_title()
            mLoginViewModel.reportThirdLoginClick(eventTrackingPageTag, mThirdType)
            when (type) {
                "weixin" -> xyThirdPlatUtil.loginByWx(this)
                "qq" -> xyThirdPlatUtil.loginByQQ(this)
                "sina" -> xyThirdPlatUtil.loginBySina(this)
                "ctdid" -> {
                    snsCyber = item
                    xyThirdPlatUtil.getCyberIdentity(this, item.custom_config?.bizSeq)
                }
            }
        }

        // Copies the platform list in order into a mutable list before appending it to the
        // adapter.
        val mShowList = mutableListOf<XYSnsItem>()
        for (i in mPlatList.indices) {
            mShowList.add(i, mPlatList[i])
        }
        mAdapter.appendData(mShowList)
    }

    /**
     * Shown: the divider and grid are visible and the description hidden. Hidden: the grid is
     * gone, and the divider and description appear only when a description is present.
     */
    override fun changeThirdPlatState(show: Boolean) {
        if (show) {
            Util.setVisibility(mLoginLine, View.VISIBLE)
            Util.setVisibility(login_layout_plats, View.VISIBLE)
            Util.setVisibility(mLoginDecscription, View.GONE)
        } else {
            Util.setVisibility(login_layout_plats, View.GONE)
            if (!Util.isEmpty(decscription)) {
                Util.setText(mLoginDecscription, decscription)
                Util.setVisibility(mLoginDecscription, View.VISIBLE)
                Util.setVisibility(mLoginLine, View.VISIBLE)
            } else {
                Util.setVisibility(mLoginDecscription, View.GONE)
                Util.setVisibility(mLoginLine, View.GONE)
            }
        }
    }

    /**
     * A weixin entry event carries the token as its object and goes straight into the token flow;
     * bind-success and login_success events both finish with loginSuccessBack.
     */
    override fun onEventMainThread(event: EventBean) {
        if (EventUtil.isEvent(event, "weixin", "weixin_entry_action")) {
            val token = event.`object` as String
            onGetThirdPlatToken("weixin", token, null)
            return
        } else if (TextUtils.equals("MANDATORY_BIND_SUCCESS", event.action)) {
            loginSuccessBack()
        }

        if (TextUtils.equals(event.action, "login_success")) {
            loginSuccessBack()
        }
    }

    override fun registerAction() {}

    override fun forgetPwdAction() {

    }

    override fun left2Right() {}

    /**
     * Forwards every activity result so XYThirdPlatUtil can finish platform logins that return
     * through it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        xyThirdPlatUtil.onActivityResultAction(this, requestCode, resultCode, data)
    }

    /**
     * A null token is sent as an empty string; the answer arrives in the bind-check observer in
     * subscribeUI.
     */
    override fun onGetThirdPlatToken(type: String, token: String?, extra: Map<String?, String?>?) {
        LogUtil.d("onGetThirdPlatToken", "toke === $token")
        mLoginViewModel.checkSnsBindPhone(type, token ?: "", extra)
    }

    /**
     * Releases the third-party helper when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        xyThirdPlatUtil.destroy()
    }

    /**
     * Starts the one-click chain only when ThirdPlatVariable reports it valid; otherwise it does
     * nothing and shows no message.
     */
    fun goGyELogin() {
        if (ThirdPlatVariable.isGeYanValid()) {
            checkPreLogin()
        }
    }

    /**
     * Applies the dialog color and the only-mode flag before pre-login, then continues to
     * onGyELoginClick on success or preLoginFailed on failure.
     */
    private fun checkPreLogin() {
        LogUtil.d("geyan-ePreLogin", "start")
        Login15GeYanUtil.setDialogConfig(Variable.MAIN_COLOR, onlyShowGeYanLogin)
        LoginGeYanUtil.onPreLogin(object : GeYanPreLoginCallBack {
            /**
             * 预登录成功
             * @param msg
             */
            override fun onSuccess(msg: String?) {
                LogUtil.d("geyan-PreLogin", "onSuccess:msg = $msg")
                val res: JSONObject = JSONObject(msg)
                // Keeps the "number" field from the pre-login message, or an empty string if it is
                // absent, for the member_name of the later server request.
                gy_msg_number = res.optString("number")

                onGyELoginClick()
            }

            /**
             * 预登录失败
             * @param code
             * @param msg
             */
            override fun onFail(code: Int, msg: String?) {
                preLoginFailed(code, msg)
            }

        })
    }

    /**
     * Holds the number from the last successful pre-login; it stays empty until one succeeds.
     */
    private var gy_msg_number = ""
    /**
     * Runs the one-click login and passes success to onELoginSuccess; failure handling depends on
     * whether a message came back.
     */
    private fun onGyELoginClick() {
        LoginGeYanUtil.onELogin(object : GeYanLoginCallBack {
            /**
             * 登录成功
             * @param data
             */
            override fun onSuccess(gyUid: String?, data: String?) {
                onELoginSuccess(gyUid, data)
            }

            /**
             * 登录失败
             * @param code
             * @param msg
             */
            override fun onFail(code: Int, msg: String?) {
                // With a message, only errorCode "-20301" in only mode leads back after 200ms, and
                // no toast is shown; without a message, the screen toasts and, in only mode, also
                // goes back.
                if (!TextUtils.isEmpty(msg)) {
                    val res = JSONObject(msg)
                    val error_code = JsonUtil.parseJsonBykey(res, "errorCode");
                    val error_data = res.optJSONObject("metadata")?.optString("error_data")
                    if (TextUtils.equals(error_code, "-20301") && onlyShowGeYanLogin) {
                        delayGoBack(200)
                    }
                } else {
                    if (onlyShowGeYanLogin) {
                        delayGoBack(200)
                    }
                    ToastUtil.showToast(mContext, toastEloginInvalid);
                }
            }
        })
    }

    /**
     * Posts goBack on the base class handler after the given delay in milliseconds.
     */
    private fun delayGoBack(delay: Long) {
        handler.postDelayed({
            goBack()
        }, delay)
    }

    /**
     * Stops with a toast when data is empty or the device is offline, otherwise posts the
     * one-click login request and turns the reply into a signed-in member.
     */
    private fun onELoginSuccess(gyUid: String?, data: String?) {
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showToast(mContext, toastEloginInvalid);
            return
        }
        if (!Util.isConnected()) {
            ToastUtil.showToast(mContext, ResourceUtils.getString(R.string.no_connection))
            return
        }
        val url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "CompGeYan/OneClickLogin")
        var mMap = HashMap<String, String>()
        // Requires a non-null gyUid; the !! throws NullPointerException otherwise, and the same
        // value is reused for mobile_uid and uid.
        mMap["gyuid"] = gyUid!!
        mMap["appId"] = ThirdPlatVariable.GEYAN_APPID
        mMap["appKey"] = ThirdPlatVariable.GEYAN_APPKEY
        mMap["masterSecret"] = ThirdPlatVariable.GEYAN_MASTER_SECRET
        mMap["mobile_uid"] = gyUid
        mMap["uid"] = gyUid
        mMap["member_name"] = gy_msg_number
        // The token fields are added only when data is JSON whose data object has a "token" key; a
        // JSONException is printed and the request is sent without them.
        if (!TextUtils.isEmpty(data)) {
            try {
                var resObj = JSONObject(data)
                val dataObj = resObj.optJSONObject("data")
                if (dataObj != null && dataObj.has("token")) {
                    val _token = dataObj.optString("token");
                    mMap["mobile_token"] = _token
                    mMap["token"] = _token
                }
            } catch (e: JSONException) {
                e.printStackTrace();
            }
        }
        mDataRequestUtil.post(url, {
            // An invalid reply only toasts; a reply with a result object requests member info with
            // its token pair, and one without it is read as a user list whose first entry is saved
            // and logged in.
            if (!ValidateHelper.isHogeValidData(mContext, it, false)) {
                ToastUtil.showToast(mContext, toastEloginInvalid);
                return@post
            }
            val obj = JSONObject(it)
            if (obj.has("result")) {
                val resultObj = obj.optJSONObject("result")
                if (resultObj != null) {
                    val access_token = resultObj.optString("access_token")
                    val token_type = resultObj.optString("token_type")
                    mLoginViewModel.getMemberInfo(XYLoginResult(token_type, access_token, "", null, null))
                }
            } else {
                try {
                    // Any failure here, such as an empty list or a non-UserBean first entry, is
                    // printed and leaves the user signed out without a message.
                    val array = JsonUtil.getSettingList(it)
                    val bean = array[0] as UserBean
                    SharedPreferenceService.getInstance(mContext)
                            .put("last_login_name", bean.member_name)
                    MemberManager.onUserLogin(mContext, bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, {
            ToastUtil.showToast(mContext, it);
        }, mMap)
    }

    /**
     * Uses the default message unless the failure message has metadata.error_data, then toasts it
     * and, in only mode, returns after 800ms.
     */
    private fun preLoginFailed(code: Int, msg: String?) {
        LogUtil.d("geyan-ePreLogin", "onFailed:$code=$msg")
        var toastMsg = ResourceUtils.getString(R.string.login15_elogin_4G_invalid)
        if (!TextUtils.isEmpty(msg)) {
            var res = JSONObject(msg)
            var _msg: String? = res.optJSONObject("metadata")?.optString("error_data")
            if (_msg != null && !TextUtils.isEmpty(_msg)) {
                toastMsg = _msg
            }
        }
        ToastUtil.showToast(mContext, toastMsg);
        if (onlyShowGeYanLogin) {
            delayGoBack(800)
        }
    }

    /**
     * Page duration events carry only the page tag.
     */
    override fun getPageDurationParams(): HashMap<String, Any>? {
        var params = HashMap<String, Any>()
        params["event_page_tag"] = eventTrackingPageTag
        return params
    }

    /**
     * Always reports this screen as the login page for event tracking.
     */
    override fun getEventTrackingPageTag(): EventTrackNameUtil.EventTrackPageTag {
        return EventTrackNameUtil.EventTrackPageTag.login
    }
}
