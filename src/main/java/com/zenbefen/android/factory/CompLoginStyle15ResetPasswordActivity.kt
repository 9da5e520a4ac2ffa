/*
 * Runs a screen where the user resets or changes a password: they type a phone number, request an
 * SMS code, then enter the code and a new password and confirm. Text watchers keep the send-code
 * and confirm buttons enabled only while their inputs are non-empty. Clicks go to
 * XYLoginViewModel, and the observers in subscribeUI turn its LiveData into countdown text, toasts
 * and navigation. onCreate must inflate the layout before initView, because the synthetic view
 * references need it. The code manager is created last, so the 7111 observer uses a null-safe
 * call.
 */
package com.zenbefen.android.factory

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.View.OnFocusChangeListener

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.henley.safekeyboard.KeyboardEditTextTouchListener
import com.henley.safekeyboard.SafeKeyboard
import com.zenbefen.android.factory.comploginstyle15.R
import com.zenbefen.android.factory.ext.getDp
import com.zenbefen.android.factory.ext.safeClick
import com.zenbefen.android.factory.ext.safeFinish
import com.zenbefen.android.factory.ext.whenTextChanged
import com.zenbefen.android.factory.util.ConfigureUtils
import com.zenbefen.android.factory.util.MobileLoginUtil
import com.zenbefen.android.factory.util.Util
import com.zenbefen.android.factory.util.XYLoginCodeManager
import com.zenbefen.android.factory.util.ui.ThemeUtil
import com.zenbefen.android.factory.viewmodel.XYLoginViewModel
import com.zenbefen.android.library.bean.EventBean
import com.zenbefen.android.util.KeyboardUtils

import kotlinx.android.synthetic.main.login15_activity_modify_psw.*

    /**
     * @description 忘记密码和修改密码界面
     *
     */
    class CompLoginStyle15ResetPasswordActivity : LoginBaseActivity(), LifecycleOwner {
        private var btnColor = 0
        private var loginCodeManager: XYLoginCodeManager? = null
        // Created on first use through an AndroidViewModelFactory, so the same instance serves the
        // observers and every click handler.
        private val mLoginViewModel: XYLoginViewModel by lazy {
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(application)
            ).get(XYLoginViewModel::class.java)
        }

        // Created lazily on its first use in initView, with a button corner of getDp(22.5f), since
        // 45 / 2f is 22.5.
        private val mLoginUtil: MobileLoginUtil by lazy {
            MobileLoginUtil.getInstance(mActivity, fdb, 1)
                .apply {
                    setBtnCorner(getDp(45 / 2f))
                }
        }

        // These three getters read the fields on every call, so the button checks and the requests
        // always use the current text.
        private val mInputPhone: String
            get() = et_number.text.toString()
        private val mInputCode: String
            get() = et_code.text.toString()
        private val mInputPsw: String
            get() = et_psw.text.toString()

        // The intent extra wins when non-empty; otherwise the base class bundle is read; otherwise
        // the value is "1". For example, an extra of "" with a bundle holding "2" gives "2".
        private val pswType: String
            get() {
                var psw_type = "1"
                val pswType = intent.getStringExtra("psw_type")
                if (!pswType.isNullOrEmpty()) {
                    psw_type = pswType
                } else if (bundle != null) {
                    psw_type = bundle.getString("psw_type") ?: "1"
                }
                return psw_type
            }

        override fun initActionBar() {
            super.initActionBar()
            actionBar.setHide_actionBar(true)
            actionBar.setBackgroundColor(Color.TRANSPARENT)
            actionBar.setDividerColor(Color.TRANSPARENT)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.login15_activity_modify_psw, false)
            initView()
            initSafeKeyBoard()
            subscribeUI()
            loginCodeManager = XYLoginCodeManager(mContext, mLoginViewModel)
        }

        override fun initView() {
            super.initView()
            // A type of "1" labels the screen as password recovery; any other value labels it as
            // password change.
            tv_label_psw.text = if (pswType == "1") "找回密码" else "修改密码"
            ThemeUtil.setImageResource(login_app_logo, R.drawable.app_logo)
            btn_confirm.setTextColor(-0x1)
            mLoginUtil.setDisableColor(ContextCompat.getColor(mContext, R.color.login15_grey_color))
            // Both buttons start disabled and are enabled only by the text watchers below.
            mLoginUtil.enableButton(btn_confirm, false)
            mLoginUtil.enableSendCodeNoBg(tv_send_code, false)
            et_number.whenTextChanged {
                // The send-code button follows only the phone field; whether the number is valid
                // is checked later, on click.
                mLoginUtil.enableSendCodeNoBg(tv_send_code, it.isNotEmpty())
                changeConfirmBtnState()
            }
            et_code.whenTextChanged {
                iv_clear_code.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
                changeConfirmBtnState()
            }
            et_psw.whenTextChanged {
                changeConfirmBtnState()
            }
            setListener()
        }

        // The confirm button is enabled only when phone, code and password are all non-empty; each
        // of the three watchers calls this.
        private fun changeConfirmBtnState() {
            mLoginUtil.enableButton(
                btn_confirm,
                mInputPhone.isNotEmpty() && mInputCode.isNotEmpty() && mInputPsw.isNotEmpty()
            )
        }

        override fun setListener() {
            iv_clear_code.safeClick {
                et_code.setText("")
            }
            btn_confirm.safeClick {
                onNormalLoginClick()
            }
            iv_psw_eye.safeClick {
                // When selected, the password is shown as plain text; when not selected, it is
                // masked.
                iv_psw_eye.isSelected = !iv_psw_eye.isSelected
                et_psw.transformationMethod = if (iv_psw_eye.isSelected) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
                // Puts the cursor back at the end of the password after the transformation
                // changes.
                et_psw.setSelection(et_psw.length())
            }
            tv_send_code.safeClick {
                judgeMobileAndSendCode()
            }
        }

        // One keyboard instance is shared by the code and password fields, and each field switches
        // its type on focus.
        private fun initSafeKeyBoard() {
            val safeKeyboard = SafeKeyboard.newBuilder(this)
                .setRandom(false)
                .setUpperLetter(false)
                .setEditText(et_code)
                .setKeyboardView(keyboardview)
                .setKeyboardType(1)
                .setKeyboardState(2)
                .build()
            et_code.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    if (hasFocus) {
                        // The type is set again before show, because the password field may have
                        // changed it to 6 on the shared keyboard.
                        safeKeyboard.setKeyboardType(1)
                        safeKeyboard.show(et_code)
                        // The touch listener is attached only after the field first gains focus,
                        // and its type matches the one just set.
                        et_code.setOnTouchListener(
                            KeyboardEditTextTouchListener(
                                safeKeyboard,
                                1
                            )
                        )
                    } else {
                        safeKeyboard.hide()
                    }
                }
            et_psw.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    if (hasFocus) {
                        safeKeyboard.setKeyboardType(6)
                        safeKeyboard.show(et_psw)
                        et_psw.setOnTouchListener(
                            KeyboardEditTextTouchListener(
                                safeKeyboard,
                                6
                            )
                        )
                    } else {
                        safeKeyboard.hide()
                    }
                }
        }

        private fun subscribeUI() {
            // A value of 0 ends the countdown and re-enables sending as "resend". Any other value,
            // including null, disables the button and shows the value through the countdown
            // string.
            mLoginViewModel.mobileCodeCountDownLiveData.observe(this) {
                if (it != null && it.toInt() == 0) {
                    tv_send_code.isClickable = true
                    tv_send_code.text = "重新发送"
                    mLoginUtil.enableSendCodeNoBg(tv_send_code, true)
                    return@observe
                }
                tv_send_code.isClickable = false
                tv_send_code.text = String.format(getString(R.string.login15_code_countdown), it)
                mLoginUtil.enableSendCodeNoBg(tv_send_code, false)
            }
            mLoginViewModel.mobileCodeConfirmLiveData.observe(this) {
                // Only error code 7111 opens the code confirmation through the manager; other
                // results are ignored here.
                if (it.error_code == 7111) {
                    loginCodeManager?.showCodeConfirm(mContext, mInputPhone)
                }
            }
            mLoginViewModel.resetPswLiveData.observe(this) {
                // Hides the progress shown by onNormalLoginClick whether the result is true or
                // false.
                hideLoginProgress()
                if (it) {
                    showToast("操作成功")
                    // After a successful reset, the user is logged out, the configured main
                    // activity is opened and this screen finishes.
                    Util.loginOut(mContext)
                    mContext.startActivity(Intent().apply {
                        setClass(mContext, ConfigureUtils.getMainActivity())
                    })
                    safeFinish()
                }
            }
            mLoginViewModel.resetPswErrorLiveData.observe(this) {
                // Null or empty error messages show no toast.
                if (!it.isNullOrEmpty()) {
                    showToast(it,1,100)
                }
            }
        }

        private fun judgeMobileAndSendCode() {
            onSendCodeClick()
        }

        // Checks run in order and stop at the first failure: phone and code through valideJudge,
        // then an empty new password. A request is sent only if every check passes.
        private fun onNormalLoginClick() {
            //收起键盘
            KeyboardUtils.hideSoftInput(this as Activity)

            if (!mLoginUtil.valideJudge(mInputPhone, mInputCode)) {
                return
            }
            if (TextUtils.isEmpty(mInputPsw)) {
                showToast("新密码不能为空")
                return
            }
            showLoginProgress()
            // The reset result arrives in resetPswLiveData, which hides the progress shown just
            // above.
            mLoginViewModel.resetPsw(pswType, mInputPhone, mInputCode, mInputPsw)
        }

        private fun onSendCodeClick() {
            // An invalid phone number stops here without a request; the countdown then starts from
            // the view model's LiveData.
            if (!mLoginUtil.judgeMobile(mInputPhone)) {
                return
            }
            mLoginViewModel.sendMobileCode(mInputPhone)
        }

        override fun getModuleData() {
            super.getModuleData()
            // The button colour comes from the module's button_backgroundcolor; it falls back to
            // the global colorScheme, and then to "#ffffff".
            btnColor = ConfigureUtils.getMultiColor(
                module_data,
                "attrs/button_backgroundcolor",
                ConfigureUtils.getMultiValue(
                    ConfigureUtils.config_map,
                    "attrs/colorScheme",
                    "#ffffff"
                )
            )
        }

        override fun registerAction() {

        }

        override fun left2Right() {

        }

        override fun forgetPwdAction() {

        }

        override fun onEventMainThread(event: EventBean) {
            super.onEventMainThread(event)
            // Events with an empty action are ignored; only "login_success" leads to
            // loginSuccessBack.
            if (TextUtils.isEmpty(event.action)) {
                return
            }
            if (TextUtils.equals(event.action, "login_success")) {
                loginSuccessBack()
            }
        }
    }
