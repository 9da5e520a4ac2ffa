/*
 * Provides a phone-binding panel that inflates its layout, colours its buttons from the configured
 * colour scheme and adds the layout at 90% of Variable.WIDTH. The send-code click validates the
 * trimmed number, asks loginUtil.checkBind whether it is free, and only then requests a code. The
 * submit click validates number and code, calls onBindAction, and on "success" copies the first
 * stored UserBean into the Variable globals and the database before calling bindSucess. The
 * isBinding flag, shared by submit and close, blocks both while a bind request is outstanding.
 */
package com.zenbefen.android.factory.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.modhotlinebase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

/**
 * The context passed in must be an Activity, because initView casts it for
 * MobileLoginUtil.getInstance.
 */
public class BindPhoneNumberView extends LinearLayout {

	private View rootView;
	private RelativeLayout bind_rl, bind_phone_rl;
	private EditText bind_phone_num, bind_code;
	private TextView bind_send_code, bind_submit;
	private ImageView bind_close;

	private MobileLoginUtil loginUtil;
	private String mobile;

	private Context mContext;

	private boolean isBinding = false;

	public BindPhoneNumberView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		loginUtil = MobileLoginUtil.getInstance((Activity) mContext, 1);
		rootView = LayoutInflater.from(mContext).inflate(R.layout.hotline_bind_tel_layout2, null);
		bind_phone_rl = (RelativeLayout) rootView.findViewById(R.id.bind_phone_rl);
		bind_close = (ImageView) rootView.findViewById(R.id.bind_close);
		bind_rl = (RelativeLayout) rootView.findViewById(R.id.bind_rl);
		bind_phone_num = (EditText) rootView.findViewById(R.id.bind_phone_num);
		bind_send_code = (TextView) rootView.findViewById(R.id.bind_send_code);
		bind_code = (EditText) rootView.findViewById(R.id.bind_code);
		bind_submit = (TextView) rootView.findViewById(R.id.bind_submit);
		bind_rl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, Color.WHITE, 0, Color.WHITE));
		bind_phone_rl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(4, Color.WHITE, 2, 0xffdbdbdb));
		bind_code.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(4, Color.WHITE, 2, 0xffdbdbdb));
		int colorScheme = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ffffff");
		bind_send_code.setTextColor(colorScheme);
		bind_submit.setTextColor(colorScheme);
		loginUtil.setStrokeBg(bind_send_code, colorScheme);
		loginUtil.setStrokeBg(bind_submit, colorScheme);
		// The width is derived from the global screen width: with Variable.WIDTH at 1080 the panel
		// is 972 wide and its height wraps content.
		LayoutParams params = new LayoutParams((int) (Variable.WIDTH * 0.9), LayoutParams.WRAP_CONTENT);
		setListener();
		addView(rootView, params);
	}

	private void setListener() {
		bind_send_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideSoftInput(bind_send_code);
				// The trimmed number is kept in the field because checkPhoneNum and its nested
				// callbacks read it later.
				mobile = bind_phone_num.getText().toString().trim();
				if (!loginUtil.judgeMobile(mobile)) {
					return;
				}
				checkPhoneNum();
			}
		});
		bind_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideSoftInput(bind_submit);
				if (isBinding) {
					return;
				}
				bindByMobile();
			}
		});
		bind_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isBinding) {
					return;
				}
				// The listener is dropped after goFinish, so repeated close taps call it only
				// once.
				if (onBindListener != null) {
					onBindListener.goFinish();
					onBindListener = null;
				}
			}
		});
	}

	public void bindByMobile() {
		// This local shadows the field and reads the input again, so what is bound is the current
		// text, not the value checked by the send-code click.
		String mobile = bind_phone_num.getText().toString();
		String code = bind_code.getText().toString();
		if (!loginUtil.valideJudge(mobile, code)) {
			return;
		}
		bind(mobile, code);
	}

	private void bind(final String mobile, String code) {
		// The flag stays set until the callback runs, whatever the result, so submit and close
		// taps in between are ignored.
		isBinding = true;
		loginUtil.onBindAction(mobile, "shouji", null, null, code, new MobileLoginUtil.IMobileLogin() {

			@Override
			public void callBack(Object obj) {
				isBinding = false;
				String result = (String) obj;
				// Only "success" changes state; "error", "fail" and any other result just clear
				// isBinding.
				if (TextUtils.equals("success", result)) {
					// 绑定成功后保存用户信息
					saveUserInfo(mobile);
					if (onBindListener != null) {
						onBindListener.bindSucess(mobile);
					}
				} else if (TextUtils.equals("error", result)) {
				} else if (TextUtils.equals("fail", result)) {
				}
			}
		}, false);
	}

	protected void saveUserInfo(String mobileNum) {
		FinalDb fdb = Util.getFinalDb();
		List<UserBean> userList = fdb.findAll(UserBean.class);
		// Only the first stored user is updated; with an empty table nothing is saved, but
		// bindSucess is still called.
		if (userList != null && userList.size() > 0) {
			UserBean user = userList.get(0);
			if (user != null) {
				save(fdb, user, mobileNum);
			}
		}
	}

	/**
	 * The Variable globals are filled before the database write, so they hold the new mobile even
	 * when fdb is null.
	 */
	private void save(FinalDb fdb, UserBean user, String mobile_num) {
		Variable.SETTING_USER_NAME = user.getNick_name();
		Variable.SETTING_USER_TOKEN = user.getAccess_token();
		Variable.SETTING_USER_ID = user.getMember_id();
		Variable.SETTING_USER_AVATAR = user.getAvatar();
		Variable.SETTING_USER_MOBILE = mobile_num;
		Variable.SETTING_USER_TYPE = user.getType();
		Variable.SETTING_USER_EMAIL = user.getEmail();
		Variable.IS_EXIST_PASSWORD = user.getIs_exist_password();
		user.setMobile(mobile_num);
		if (fdb != null) {
			// The old rows are removed before saving, so the stored copy of the user carries the
			// new mobile.
			fdb.deleteByWhere(UserBean.class, null);
			fdb.save(user);
		}
	}

	private void checkPhoneNum() {
		loginUtil.checkBind(mobile, null, new MobileLoginUtil.IMobileLogin() {

			@Override
			public void callBack(Object obj) {
				// The result is compared as text, so "0" means the number is free; any other value
				// shows the already-bound toast and sends no code.
				if (TextUtils.equals("0", obj.toString())) {// 0表示不存在，可以绑定
					loginUtil.sendMobileCode(mobile, 4, null, new MobileLoginUtil.IMobileLogin() {

						@Override
						public void callBack(Object obj) {

						}
					}, bind_send_code);
				} else {// 其他值表示手机号已被占用
					CustomToast.showToast(mContext, "该手机号码已被其他账号绑定", 0);
				}
			}
		});
	}

	private OnBindListener onBindListener;

	public void setOnBindListener(OnBindListener onBindListener) {
		this.onBindListener = onBindListener;
	}

	/**
	 * 绑定结果回调
	 */
	public interface OnBindListener {
		public void bindSucess(String mobile);

		public void goFinish();
	}

}
