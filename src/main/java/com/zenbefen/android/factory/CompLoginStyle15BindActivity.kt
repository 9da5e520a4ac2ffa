/*
 * Lets a user enter a phone number and an SMS code, then either binds that number to a third-party
 * login or changes the account's bound number, picked by the type value. The confirm and send-code
 * taps check input through mLoginUtil and call XYLoginViewModel. Results return through the
 * LiveData observers registered in subscribeUI, which hide the loading dialog, report tracking
 * events, request member info or close the screen. onCreate must set the content view before
 * initView and initSafeKeyBoard, because both use views from that layout.
 */
package com.zenbefen.android.factory

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.henley.safekeyboard.KeyboardEditTextTouchListener
import com.henley.safekeyboard.SafeKeyboard
import com.zenbefen.android.factory.util.ui.DialogUtil
import com.zenbefen.android.factory.comploginstyle15.R
import com.zenbefen.android.factory.ext.safeClick
import com.zenbefen.android.factory.ext.safeFinish
import com.zenbefen.android.factory.ext.whenTextChanged
import com.zenbefen.android.factory.util.ConfigureUtils
import com.zenbefen.android.factory.util.MobileLoginUtil
import com.zenbefen.android.factory.util.XYLoginCodeManager
import com.zenbefen.android.factory.variable.Variable
import com.zenbefen.android.factory.viewmodel.XYLoginViewModel
import com.zenbefen.android.statistics.util.EventTrackNameUtil
import kotlinx.android.synthetic.main.login15_activity_xy_bind_mobile.*
import java.util.HashMap

/**
 * 账号绑定手机号
 * type：login 绑定手机号 modify 更改手机
 *
 */
class CompLoginStyle15BindActivity : LoginBaseActivity(), LifecycleOwner {
	companion object {
		const val TYPE_LOGIN = "login"
		const val TYPE_MODIFY = "modify"
	}
	
	private val mLoginUtil by lazy {
		MobileLoginUtil.getInstance(mActivity, fdb, 1)
	}
	
	private var mThirdType: String? = ""
	private var loginCodeManager: XYLoginCodeManager? = null
	
	
	private val mLoginViewModel by lazy {
		ViewModelProvider(
			this, ViewModelProvider.AndroidViewModelFactory(application)
		)[XYLoginViewModel::class.java]
	}
	
	private val mInputPhone get() = et_number.text.toString()
	
	private val mInputCode get() = et_code.text.toString()
	
	/**
	 * A non-empty intent extra wins; otherwise the bundle's "type" is used, falling back to "".
	 * Any value other than the two constants makes the confirm tap do nothing after validation.
	 */
	private val type: String get() {
		var stringExtra = intent.getStringExtra("type")
		if (stringExtra.isNullOrEmpty()) {
			stringExtra = bundle.getString("type") ?: ""
		}
		return stringExtra
	}
	
	/**
	 * Builds the page-start tracking parameters; data_login_type comes from mThirdType, which
	 * getModuleData fills.
	 */
	override fun getPageStartParams(): HashMap<String, Any?> {
		val extra = HashMap<String, Any?>()
		extra["module_id"] = ConfigureUtils.getMultiValue(module_data, "module_id", "")
		extra["data_module_sign"] = sign
		extra["event_page_tag"] = getEventTrackingPageTag()
		extra["data_login_type"] = mThirdType
		return extra
	}
	
	override fun getEventTrackingPageTag(): EventTrackNameUtil.EventTrackPageTag {
		return EventTrackNameUtil.EventTrackPageTag.bindPhone
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.login15_activity_xy_bind_mobile, false)
		initView()
		initSafeKeyBoard()
		subscribeUI()
		loginCodeManager = XYLoginCodeManager(mContext, mLoginViewModel)
	}
	
	override fun getModuleData() {
		super.getModuleData()
		// Null when the intent has no "thirdType"; the value is passed to every bind report.
		mThirdType = intent.getStringExtra("thirdType")
	}
	
	private fun subscribeUI() {
		mLoginViewModel.mobileCodeCountDownLiveData.observe(this) {
			// Only a countdown of 0 makes the label clickable again; any other value, e.g. 30,
			// shows "重新发送(30)" and blocks taps.
			if (it != null && it == 0) {
				tv_send_code.isClickable = true
				tv_send_code.text = "重新发送"
			} else {
				tv_send_code.isClickable = false
				tv_send_code.text = "重新发送($it)"
			}
		}
		mLoginViewModel.mobileCodeConfirmLiveData.observe(this) {
			// Only error code 7111 opens the code confirmation, using the phone number currently
			// typed.
			if (it.error_code == 7111) {
				loginCodeManager?.showCodeConfirm(
					mContext, mInputPhone
				)
			}
		}
		mLoginViewModel.loginSuccessCallbackLiveData.observe(this) {
			hideLoading()
			loginSuccessBack()
		}
		mLoginViewModel.bindPhoneForThirdLiveData.observe(this) {
			// A missing result is reported as a failure with a fixed message. A result with
			// error_code 0 reports success and requests member info with it. Every branch hides
			// the loading dialog.
			if (it?.result != null) {
				if (it.error_code == 0) {
					mLoginViewModel.reportBindSuccess(
						getEventTrackingPageTag(), mThirdType, sign = sign
					)
					mLoginViewModel.getMemberInfo(it.result!!)
				} else {
					mLoginViewModel.reportBindFail(
						getEventTrackingPageTag(), mThirdType, sign = sign, errorMsg = it.error_message
					)
				}
				hideLoading()
			} else {
				mLoginViewModel.reportBindFail(
					getEventTrackingPageTag(), mThirdType, sign = sign, errorMsg = "网络异常"
				)
				hideLoading()
			}
		}
		mLoginViewModel.changeBindPhoneLiveData.observe(this) {
			hideLoading()
			// On success the typed number becomes the stored user mobile and the screen closes; on
			// failure only the dialog is hidden.
			if (it) {
				Variable.SETTING_USER_MOBILE = mInputPhone
				safeFinish()
			}
		}
	}
	
	private fun initSafeKeyBoard() {
		val keyboard =
			SafeKeyboard.newBuilder(this).setRandom(false).setUpperLetter(false).setEditText(
					et_code
				).setKeyboardView(keyboardview).setKeyboardType(1).setKeyboardState(
					2
				).build()
		// The code field uses SafeKeyboard: it shows while the field has focus and hides when
		// focus leaves.
		et_code.setOnTouchListener(KeyboardEditTextTouchListener(keyboard, 1))
		et_code.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
			if (hasFocus) {
				keyboard.show()
			} else {
				keyboard.hide()
			}
		}
	}
	
	private fun showLoading() {
		DialogUtil.showProgress(mContext, "加载中...", true)
	}
	
	private fun hideLoading() {
		DialogUtil.dismissProgress()
	}
	
	override fun initView() {
		super.initView()
		btn_confirm.safeClick {
			// Returns before any loading dialog or request when validation fails.
			if (!mLoginUtil.valideJudge(mInputPhone, mInputCode)) {
				return@safeClick
			}
			if (type == TYPE_LOGIN) {
				showLoading()
				val openid = intent.getStringExtra("openid")
				mLoginViewModel.reportConfirmBindClick(
					getEventTrackingPageTag(), mThirdType, sign = sign
				)
				
				// The bind request is sent only when the intent carries an openid.
				if (openid != null) {
					mLoginViewModel
						.bindPhoneForThird(mInputPhone, mInputCode, openid)
				}
			} else if (type == TYPE_MODIFY) {
				showLoading()
				mLoginViewModel.changeBindPhone(mInputPhone, mInputCode)
			}
		}
		// Send-code starts disabled and is re-enabled or disabled on each phone-field change,
		// depending on whether the field is empty.
		mLoginUtil.enableSendCode(tv_send_code, false)
		et_number.whenTextChanged {
			if (it.isNotEmpty()) {
				mLoginUtil.enableSendCode(tv_send_code, true)
			} else {
				mLoginUtil.enableSendCode(tv_send_code, false)
			}
		}
		et_code.whenTextChanged {
			iv_clear_code.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
		}
		tv_send_code.safeClick {
			// Sends the code for the current field text; the countdown observer then updates this
			// label.
			mLoginViewModel.sendMobileCode(mInputPhone)
		}
		iv_clear_code.safeClick {
			et_code.setText("")
		}
		
	}
	
	/**
	 * Uses a transparent action bar with no left menu and no divider.
	 */
	override fun initActionBar() {
		super.initActionBar()
		moduleBatteryBar = false
		actionBar.setBackgroundColor(Color.TRANSPARENT)
		actionBar.hideLeftMenu()
		actionBar.setDividerColor(Color.TRANSPARENT)
	}
	
	/**
	 * These base-class hooks do nothing on this screen.
	 */
	override fun registerAction() {
	}
	
	override fun forgetPwdAction() {
	}
	
	override fun left2Right() {
	}
}
