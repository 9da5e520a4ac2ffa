/*
 * Builds a user-center screen with a parallax header (avatar, nickname, points, message count,
 * check-in button) above a block grid and a vertical menu list, both built from one server menu
 * response. initViews reads configuration first, binds the views, attaches click handlers, then
 * shows any cached menu before requesting a fresh one, which is saved and used to rebuild both
 * sections. setUserData fills the header from a UserBean. setOnResume either refreshes the message
 * counts when a token is present or resets the header to its logged-out state. The header click
 * handlers share one gate: with no token or no dataBean they open the login screen.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.UserCenter20BlockModuleAdapter;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserCenter20ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle20.R;
import com.zenbefen.android.factory.ui.views.SimulateListView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserCenter20JsonUtil;
import com.zenbefen.android.factory.util.UserCenterGo2Util;
import com.zenbefen.android.factory.util.UserCenterReportUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

import org.json.JSONObject;

public class ModUserCenterStyle20Fragment extends ModUserCenterBaseFragement {

	/**
	 * Check-in state passed to goSignIn; 0 means not yet checked in. It is set from the user bean
	 * in setDataToUserView and reset to 0 when logged out.
	 */
	private int isSign;
	private int background;
	/**
	 * Read in initConfig; when false, initViews hides both the points block and the message block.
	 */
	private boolean showJifenAndNotice;

	//ui
	private ParallaxScrollView parallaxScrollView;
	private SimulateListView usercenter20_block_module_layout;
	private LinearLayout usercenter20_rmenu_module_layout;

	private ImageView usercenter20_header_bg;
	private LinearLayout usercenter20_sign_in_layout;
	private TextView usercenter20_sign_in_tv;
	private LinearLayout usercenter20_header_jifen_layout;
	private TextView usercenter20_header_jifen_num_tv;
	private LinearLayout usercenter20_user_msg_layout;
	private TextView usercenter20_user_msg_num_tv;
	private View usercenter20_unread_msg_view;

	private TextView usercenter20_user_name_tv;
	private CircleImageView usercenter20_user_avatar;
	private String usercenter_sign_in_unit;
	/**
	 * Bottom padding in dp, so the content is not covered by a bottom menu bar.
	 */
	private int menuHeight;

	@Override
	void initViews(LayoutInflater inflater) {
		// Must run first: it inflates mContentView, which every findViewById below searches, and
		// it sets showJifenAndNotice, which is checked further down.
		initConfig(inflater);
		parallaxScrollView = (ParallaxScrollView) mContentView.findViewById(R.id.parallaxScrollView);
		usercenter20_block_module_layout = (SimulateListView) mContentView.findViewById(R.id.usercenter20_block_module_layout);
		usercenter20_rmenu_module_layout = (LinearLayout) mContentView.findViewById(R.id.usercenter20_rmenu_module_layout);
		usercenter20_header_bg = (ImageView) mContentView.findViewById(R.id.usercenter20_header_bg);
		usercenter20_sign_in_layout = (LinearLayout) mContentView.findViewById(R.id.usercenter20_sign_in_layout);
		usercenter20_sign_in_tv = (TextView) mContentView.findViewById(R.id.usercenter20_sign_in_tv);
		usercenter20_header_jifen_layout = (LinearLayout) mContentView.findViewById(R.id.usercenter20_header_jifen_layout);
		usercenter20_header_jifen_num_tv = (TextView) mContentView.findViewById(R.id.usercenter20_header_jifen_num_tv);
		usercenter20_user_msg_layout = (LinearLayout) mContentView.findViewById(R.id.usercenter20_user_msg_layout);
		usercenter20_user_msg_num_tv = (TextView) mContentView.findViewById(R.id.usercenter20_user_msg_num_tv);
		usercenter20_unread_msg_view = mContentView.findViewById(R.id.usercenter20_unread_msg_view);
		usercenter20_user_name_tv = (TextView) mContentView.findViewById(R.id.usercenter20_user_name_tv);
		usercenter20_user_avatar = (CircleImageView) mContentView.findViewById(R.id.usercenter20_user_avatar);
		parallaxScrollView.setImageViewToParallax(usercenter20_header_bg);
		if(!showJifenAndNotice){
			usercenter20_user_msg_layout.setVisibility(View.GONE);
			usercenter20_header_jifen_layout.setVisibility(View.GONE);
		}
		setListeners();
		// Runs after the listeners are attached, so rows built from a cached response are usable
		// at once.
		getBlockAndRmenuModuleFromDb();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// A transparent, untitled action bar lets the parallax header image show through it.
		actionBar.setBackgroundColor(Color.TRANSPARENT);
		actionBar.setTitle("");
		actionBar.hideDivider();
	}

	private void initConfig(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.usercenter20_layout, null);
		// Also reused as the colour of the spacer view in each menu row.
		background = ModuleData.getListBgColor(module_data);
		mContentView.setBackgroundColor(background);
		if (getArguments() != null){
			menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);
		}
		// When the module is not a "more" module, the menu height from module data replaces the
		// argument value; for example 50 becomes SizeUtils.dp2px(50) pixels of padding.
		if (!ConfigureUtils.isMoreModule(sign)) {
			menuHeight = ModuleData.getMenuHeight();
		}
		mContentView.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight));

		usercenter_sign_in_unit = ConfigureUtils.getMultiValue(module_data, "attrs/usercenter_sign_in_unit", ResourceUtils.getString(R.string.user_score2));
		// A missing attribute defaults to "1", so both header blocks are shown unless they are
		// configured off.
		showJifenAndNotice = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showJifenAndNotice", "1"));
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		usercenter20_user_avatar.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goLoginOrUserInfo();
			}
		});
		usercenter20_user_name_tv.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goLoginOrUserInfo();
			}
		});
		usercenter20_header_jifen_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Points click: with a token and a loaded user, it reports the click and then
				// opens the configured jifenLink if it is non-empty, otherwise the built-in
				// "jifen" target; in every other case it opens login.
				if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
					if (dataBean != null) {
						UserCenterReportUtil.reportUCenterMenu(mContext, sign, "\u79ef\u5206");
						if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/jifenLink", ""))) {

							Go2Util.goTo(mContext, sign, ConfigureUtils.getMultiValue(module_data, "attrs/jifenLink", ""),
									"", null);
						} else {
							Go2Util.goTo(mContext, Go2Util.join(sign, "", null), "jifen", "", null);
						}
					} else {
						Go2Util.goLoginActivity(mContext, sign);
					}
				} else {
					Go2Util.goLoginActivity(mContext, sign);
				}
			}
		});
		usercenter20_user_msg_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View view) {
				if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
					if (dataBean != null) {
						UserCenterReportUtil.reportUCenterMenu(mContext, sign, "\u6d88\u606f");
						// isNewMsgNotice picks the message detail page; with the default "0" it
						// goes to the built-in "message" target.
						if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,
								"attrs/isNewMsgNotice", "0"))) {
							Go2Util.startDetailActivity(mContext, sign, "UserCenterMessageStyle2", null, null);
						} else {
							Go2Util.goTo(mContext, Go2Util.join(sign, "", null), "message", "", null);
						}
					} else {
						Go2Util.goLoginActivity(mContext, sign);
					}
				} else {
					Go2Util.goLoginActivity(mContext, sign);
				}
			}
		});
		usercenter20_sign_in_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// The callback calls onResume so the header refreshes after checking in; the
				// report below is sent as soon as the check-in is started, whatever its outcome.
				settingUtil.goSignIn(isSign, null, usercenter_sign_in_unit, new UserSettingUtil.CheckInActionListener() {
					@Override
					public void checkInAction() {
						onResume();
					}
				});
				UserCenterReportUtil.reportUCenterMenu(mContext, sign, "\u7b7e\u5230");
			}
		});
	}

	/**
	 * Shared by the avatar and the name. A logged-in user with a loaded bean opens UpdateInfo with
	 * the bean and its type; only the two login branches report the click.
	 */
	private void goLoginOrUserInfo() {
		if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
			if (dataBean != null) {
				Bundle bundle = new Bundle();
				bundle.putString("type", dataBean.getType());
				bundle.putSerializable("bean", dataBean);
				bundle.putBoolean("show_brief", true);
				Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateInfo", null), "", "", bundle);
			} else {
				Go2Util.goLoginActivity(mContext, sign);
				UserCenterReportUtil.reportUCenterMenu(mContext, sign, "\u5934\u50cf");
			}
		} else {
			Go2Util.goLoginActivity(mContext, sign);
			UserCenterReportUtil.reportUCenterMenu(mContext, sign, "\u5934\u50cf");
		}
	}

	@Override
	void setUserData(UserBean dataBean) {
		// Stored in the field so the click handlers can test for a loaded user.
		this.dataBean = dataBean;
		setDataToUserView(dataBean);
	}

	/**
	 * Shows the sum of notice_num and sys_num, each taken as 0 if missing or unparsable; for
	 * example 3 and 2 show "5". An empty or error response leaves the current text unchanged.
	 */
	private void getMessageNum() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/system_message_count", null);
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String s) {
				if (!TextUtils.isEmpty(s) && !s.contains("ErrorCode")) {
					try {
						JSONObject object = new JSONObject(s);
						int num = ConvertUtils.toInt(JsonUtil.parseJsonBykey(object, "notice_num"), 0)
								+ ConvertUtils.toInt(JsonUtil.parseJsonBykey(object, "sys_num"), 0);
						Util.setTextView(usercenter20_user_msg_num_tv, num + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}

	private void getUnreadMessageNum() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/unReadMessageNum");
		// Appends is_merge=1 as an extra query parameter to the unread-count request.
		url += "&is_merge=1";
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String s) {
				// The red dot is hidden on an empty or error response, on a parse failure and when
				// the count is 0; it is shown only when unread_num is above 0.
				if (Util.isEmpty(s) || s.contains("ErrorCode")) {
					Util.setVisibility(usercenter20_unread_msg_view, View.GONE);
					return;
				}
				try {
					JSONObject object = new JSONObject(s);
					int unReadNum = ConvertUtils.toInt(JsonUtil.parseJsonBykey(object, "unread_num"), 0);
					if (unReadNum > 0) {
						Util.setVisibility(usercenter20_unread_msg_view, View.VISIBLE);
					} else {
						Util.setVisibility(usercenter20_unread_msg_view, View.GONE);
					}
				} catch (Exception e) {
					Util.setVisibility(usercenter20_unread_msg_view, View.GONE);
					e.printStackTrace();
				}
			}
		}, null);
	}

	//////////////////////////////////// 获取并设置模块数据 /////////////////////////////////////

	private void getBlockAndRmenuModuleFromDb() {
		// The same URL serves both as the cache key for the local lookup and as the request
		// address.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/user_menu");
		DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
		// A cached copy renders at once; the network request below is always made and may redraw
		// both sections.
		if (dbListBean != null && !TextUtils.isEmpty(dbListBean.getData())) {
			initBlockModule(dbListBean.getData());
		}

		getBlockAndRmenuModule(url);
	}

	private void getBlockAndRmenuModule(final String url) {
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String s) {
				try {
					// Error responses are not saved, so the cache keeps the last good copy; the
					// error listener does nothing, which leaves any cached render on screen.
					if (Util.isEmpty(s) || s.contains("ErrorCode")) {
						return;
					}
					Util.save(fdb, DBListBean.class, s, url);
					initBlockModule(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String s) {
			}
		});
	}

	private void initBlockModule(String responStr) {
		try {
			List<UserCenter20ModuleBean> list = UserCenter20JsonUtil.getBlockModuleBeanList(responStr);
			if (list != null && list.size() > 0){
				Util.setVisibility(usercenter20_block_module_layout, View.VISIBLE);
				// A new adapter is created on each call, so the cached render and the network
				// render do not stack rows.
				UserCenter20BlockModuleAdapter mAdapter = new UserCenter20BlockModuleAdapter(mContext,sign);
				usercenter20_block_module_layout.setAdapter(mAdapter);
				mAdapter.clearData();
				mAdapter.appendData(list);
			}else {
				Util.setVisibility(usercenter20_block_module_layout, View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called outside the try, so the menu list is still built even if parsing the block list
		// throws.
		initRmenuModule(responStr);
	}

	private void initRmenuModule(String responStr) {
		try {
			final List<ModuleBean> list = UserCenter20JsonUtil.getRmenuModuleBeanList(responStr);
			if (list == null || list.size() ==0){
				Util.setVisibility(usercenter20_rmenu_module_layout, View.GONE);
				return;
			}
			// Clears the rows from a previous call (for example from the cached render) before
			// rebuilding.
			usercenter20_rmenu_module_layout.removeAllViews();
			Util.setVisibility(usercenter20_rmenu_module_layout, View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.usercenter20_rmenu_module_layout,
						usercenter20_rmenu_module_layout,false);
				final ImageView rmenu_module_iv = (ImageView) view.findViewById(R.id.usercenter20_rmenu_module_iv);
				final TextView rmenu_module_tv = (TextView) view.findViewById(R.id.usercenter20_rmenu_module_tv);
				final View usercenter20_rmenu_module_line = view.findViewById(R.id.usercenter20_rmenu_module_line);
				final View usercenter20_rmenu_module_space = view.findViewById(R.id.usercenter20_rmenu_module_space);
				usercenter20_rmenu_module_space.setBackgroundColor(background);
				final ModuleBean bean = list.get(i);
				ImageLoaderUtil.loadingImg(mContext,bean.getIcon(),rmenu_module_iv,R.drawable.icon_heart2x);
				Util.setTextView(rmenu_module_tv, bean.getName());

				// && binds tighter than ||, so a spacer replaces the divider when is_space is "1"
				// or on the last row. With three unflagged items, rows 0 and 1 get dividers and
				// row 2 gets a spacer.
				if (!TextUtils.isEmpty(bean.getIs_space())&& "1".equals(bean.getIs_space())|| i == list.size() - 1){
					Util.setVisibility(usercenter20_rmenu_module_space, View.VISIBLE);
					Util.setVisibility(usercenter20_rmenu_module_line, View.GONE);
				}else {
					Util.setVisibility(usercenter20_rmenu_module_space, View.GONE);
					Util.setVisibility(usercenter20_rmenu_module_line, View.VISIBLE);
				}

				view.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("sign", sign);
						// Opens the item's module link from its module id and outlink, passing
						// sign in the bundle, then reports the click under the item's name.
						UserCenterGo2Util.goBuiltInLink(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink()
								, bundle);
						UserCenterReportUtil.reportUCenterMenu(mContext, sign, bean.getName());
					}
				});
				usercenter20_rmenu_module_layout.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/////////////////////////// 生命周期重写 /////////////////////////////

	@Override
	void setOnResume() {
		// With a token, check-in visibility follows show_checkin and both counts are refetched;
		// without one, every header field is reset to its logged-out default.
		if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
			Util.setVisibility(usercenter20_sign_in_layout, show_checkin?View.VISIBLE:View.GONE);
			getMessageNum();
			getUnreadMessageNum();
		} else {
			Util.setVisibility(usercenter20_sign_in_layout, View.GONE);
			Util.setTextView(usercenter20_header_jifen_num_tv, "0");
			Util.setTextView(usercenter20_user_msg_num_tv, "0");
			Util.setVisibility(usercenter20_unread_msg_view, View.GONE);
			Util.setTextView(usercenter20_user_name_tv, ResourceUtils.getString(R.string.user_login_right_now));
			// Reset so that the next check-in starts as not done.
			isSign = 0;
			usercenter20_sign_in_tv.setText(R.string.sign);
			ThemeUtil.setImageResource(usercenter20_user_avatar, R.drawable.usercenter20_default_user_avatar_icon);
		}
	}

	private void setDataToUserView(UserBean userBean) {
		if (userBean == null) {
			return;
		}
		Util.setTextView(usercenter20_user_name_tv, userBean.getNick_name());
		// An empty credit1 is shown as "0".
		if (!Util.isEmpty(userBean.getCredit1())) {
			Util.setTextView(usercenter20_header_jifen_num_tv, userBean.getCredit1());
		} else {
			Util.setTextView(usercenter20_header_jifen_num_tv, "0");
		}
		// Copies the mobile number into the shared static Variable field.
		Variable.SETTING_USER_MOBILE = userBean.getMobile();
		ImageLoaderUtil.loadingImg(mContext, userBean.getAvatar(), usercenter20_user_avatar,
				R.drawable.usercenter20_default_user_avatar_icon, Util.dip2px(64), Util.dip2px(65));
		// isSign and the label change only when the bean carries a value; otherwise the previous
		// state stays.
		if (!Util.isEmpty(userBean.getIsSign())) {
			isSign = ConvertUtils.toInt(userBean.getIsSign());
			if (isSign == 0) {
				usercenter20_sign_in_tv.setText(R.string.sign);
			} else {
				usercenter20_sign_in_tv.setText(R.string.have_signed);
			}
		}
	}
}
