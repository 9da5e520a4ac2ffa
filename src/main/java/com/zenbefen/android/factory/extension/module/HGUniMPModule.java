/*
 * Bridges a uni-app mini program to its host app. Each script-callable method either answers
 * directly from process-wide helpers or posts work to a Handler from the instance context, usually
 * after connecting the AIDL client, and replies through a UniJSCallback. Flows that leave this
 * module (scan, permission request, location, login or bind screens) park their callback in a
 * field. They finish in onActivityResult, onRequestPermissionsResult or a state-change callback.
 * Permission codes 0, 4 and 7 share one callback field and code 8 uses the location field, so a
 * newer request of the same kind replaces the earlier callback.
 */
package com.zenbefen.android.factory.extension.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.modunimp.R;
import com.zenbefen.android.factory.service.UniAidlClient;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UniAppProcessUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.aidl.UniAppProcessUni;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.permission.Permission;
import com.zenbefen.android.factory.util.permission.PermissionBaseUtil;
import com.zenbefen.android.factory.util.shortcut.utils.ShortcutUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.rom.FloatPermissionUtil;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.zenbefen.thirdlibrary.easypermissions.EasyPermissions;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HGUniMPModule extends UniModule {

	public static final String TAG = "UniAidl";
	/**
	 * Request code used to open the capture screen; onActivityResult forwards only a result whose
	 * code matches it.
	 */
	private static final int SCAN_REQUEST_CODE = 99;

	/**
	 * These fields hold a pending callback between starting an outside step and receiving its
	 * result; each new call overwrites the earlier one.
	 */
	private UniJSCallback scanCallBack;
	private UniJSCallback permissionCallBack;
	private UniJSCallback locationCallBack;
	/**
	 * Static and public, so one value is shared by all module instances; initCCBCSdk and
	 * goToCommentComponent set these, and nothing in this class invokes them.
	 */
	public static UniJSCallback getCommentCallback;
	public static UniJSCallback initCCBSDKCallback;

	/**
	 * Queues the runnable on the Handler that Util returns for the instance context instead of
	 * running it inline.
	 */
	private void asyncHandler(Runnable runnable) {
		Util.getHandler(mUniSDKInstance.getContext()).post(runnable);
	}

	@UniJSMethod
	public void init(final UniJSCallback jsCallback) {
		LogUtil.e(TAG, "client:[init]");
		UniAppProcessUni.aidlConnect(mUniSDKInstance.getContext(), () -> {
			jsCallback.invoke(1);
		});
	}

	/**
	 * 调起扫一扫 ；
	 */
	@UniJSMethod
	public void getScanResults(UniJSCallback jsCallback) {
		// The bundle flag asks the capture screen to return its result; the callback is answered
		// in onActivityResult with the scanResult extra.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isRequestScanResult", true);
		Go2Util.startDetailActivityForResult(mUniSDKInstance.getContext(), "uni", "HogeCapture", null, bundle, SCAN_REQUEST_CODE);
		scanCallBack = jsCallback;
	}

	/**
	 * 跳出拨号界面 ；
	 */
	@UniJSMethod
	public void callPhone(JSONObject data) {
		JSONObject json = new JSONObject();
		json.put("type", "Call");
		asyncHandler(() -> UniAppProcessUni.aidlConnect(mUniSDKInstance.getContext(), () -> {
			Uri uri = Uri.parse("tel:" + data.getString("phoneNumber"));
			// ACTION_DIAL opens the dialer with the number filled in without placing the call, so
			// no call permission is requested here.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			mUniSDKInstance.getContext().startActivity(intent);
		}));
	}

	/**
	 * 获取用户信息 ；
	 */
	@UniJSMethod
	public void getUserInfo(final JSONObject data, final UniJSCallback jsCallback) {
		if (jsCallback == null) {
			return;
		}
		asyncHandler(() -> UniAppProcessUni.aidlConnect(mUniSDKInstance.getContext(), () -> {
			try {
				// Refreshes the cached user info from the host service before the Variable fields
				// are read; a RemoteException is only printed, and the older values are used.
				UniAppProcessUni.updateInfo(UniAidlClient.getInstance().getService().update());
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// needlogin defaults to "true" and is converted with true as the fallback argument.
			String isNeedLogin = "true";
			if (data != null && !TextUtils.isEmpty(data.getString("needlogin"))) {
				isNeedLogin = data.getString("needlogin");
			}

			// Login is forced only when token and user ID are both empty and login is needed; with
			// needlogin "false", the current info, possibly empty, is returned at once. Otherwise
			// the callback is registered as the AIDL client's state-change handler before login
			// opens, so it answers after the host reports a change.
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && ConvertUtils.toBoolean(isNeedLogin, true) && TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
				UniAidlClient.getInstance().setStateChangeCallBack(() -> jsCallback.invoke(UniAppProcessUtil.getUserInfo()));
				Go2Util.goLoginActivity(mUniSDKInstance.getContext(), "uni");
			} else {
				jsCallback.invoke(UniAppProcessUtil.getUserInfo());
			}
		}));
	}

	@UniJSMethod(uiThread = true)
	public void getAppPermission(final JSONObject data, final UniJSCallback jsCallback) {
		// type is matched against fixed names; the names differ, so at most one branch matches,
		// and an unknown or missing type leaves permissions null, which answers "1" at once.
		String type = "";
		if (data != null && !TextUtils.isEmpty(data.getString("type"))) {
			type = data.getString("type");
		}

		// 根据类型确定要申请的权限和请求码
		int requestCode = 7;
		String[] permissions = null;
		if (TextUtils.equals("Camera", type)) {
			requestCode = 0;
			permissions = PermissionUtil.getCameraPermission();
		}
		if (TextUtils.equals("Storage", type)) {
			requestCode = 7;
			permissions = PermissionUtil.getImageStoragePermission();
		}
		if (TextUtils.equals("Video_Storage", type)) {
			requestCode = 7;
			permissions = PermissionUtil.getVideoStoragePermission();
		}
		if (TextUtils.equals("Image_Storage", type)) {
			requestCode = 7;
			permissions = PermissionUtil.getImageStoragePermission();
		}
		if (TextUtils.equals("Call", type)) {
			requestCode = 4;
			permissions = PermissionUtil.getCallPermission();
		}
		if (permissions == null || permissions.length == 0) {
			if (jsCallback != null) {
				jsCallback.invoke("1");
			}
			return;
		}

		// Requesting permissions needs an Activity, so any other context answers "0".
		if (!(mUniSDKInstance.getContext() instanceof Activity)) {
			if (jsCallback != null) {
				jsCallback.invoke("0");
			}
			return;
		}

		// Loads the configuration if it is not loaded yet; a failure is printed and the check goes
		// on anyway.
		if (ConfigureUtils.config_map == null) {
			try {
				ConfigureUtils.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Stored before the check so onRequestPermissionsResult can answer for codes 0, 4 and 7.
		permissionCallBack = jsCallback;

		String[] finalPermissions = permissions;
		int finalRequestCode = requestCode;
		PermissionBaseUtil.checkPermissionAction(mUniSDKInstance.getContext(), finalPermissions, new PermissionBaseUtil.PermissionCallbck() {
			@Override
			public void confirm() {
				// confirm requests only the permissions not yet granted; when all are already
				// granted it answers "1" with no system dialog, and the stored callback goes
				// unused.
				List<String> listNoPer = new ArrayList<>();
				for (String permission : finalPermissions) {
					int permissionCheck = ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), permission);
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						listNoPer.add(permission);
					}
				}
				// 转成数组，没有授权的权限
				String[] noPermissions = listNoPer.toArray(new String[listNoPer.size()]);
				// 如果有没有经过授权的权限
				if (noPermissions.length != 0) {
					PermissionControler.requestPermissions((Activity) mUniSDKInstance.getContext(), noPermissions, finalRequestCode);
				} else {
					if (jsCallback != null) {
						jsCallback.invoke("1");
					}
				}
			}

			@Override
			public void cancle() {
				if (jsCallback != null) {
					jsCallback.invoke("0");
				}
			}
		});

	}

	/**
	 * 退出Uni小程序 ；
	 */
	@UniJSMethod(uiThread = false)
	public void exitUniApp() {
		// Closing is posted through the handler rather than run on the calling thread.
		asyncHandler(UniAppProcessUni::closeCurrentApp);
	}

	@UniJSMethod
	public void getMobile(final UniJSCallback jsCallback) {
		asyncHandler(() -> UniAppProcessUni.aidlConnect(mUniSDKInstance.getContext(), () -> {
			// An empty stored mobile number opens the bind screen and answers through the
			// state-change callback; otherwise the number is returned at once.
			if (TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
				UniAidlClient.getInstance().setStateChangeCallBack(() -> {
					if (jsCallback != null) {
						jsCallback.invoke(Variable.SETTING_USER_MOBILE);
					}
				});
				Go2Util.goBindActivity(mUniSDKInstance.getContext(), "uni");
			} else {
				if (jsCallback != null) {
					jsCallback.invoke(Variable.SETTING_USER_MOBILE);
				}
			}

		}));
	}

	@UniJSMethod(uiThread = false)
	public String getHostInfo() {
		return UniAppProcessUtil.getHostInfo();
	}

	@UniJSMethod(uiThread = false)
	public String getAppSystemInfo() {
		return UniAppProcessUtil.getAppSystemInfo();
	}

	/**
	 * 跳转主APP ；
	 */
	@UniJSMethod(uiThread = true)
	public void navigateTo(JSONObject options, UniJSCallback jsCallback) {
		// Missing options or uri answer with a localized error string; a valid uri gets no
		// callback at all.
		if (options == null) {
			if (jsCallback != null) {
				jsCallback.invoke(Util.getString(R.string.nav_hoo_app_options_null));
			}
			return;
		}
		String uri = options.getString("uri");
		if (uri == null) {
			if (jsCallback != null) {
				jsCallback.invoke(Util.getString(R.string.nav_hoo_app_uri_null));
			}
			return;
		}
		asyncHandler(() -> UniAppProcessUni.navigateTo(uri));
	}

	@UniJSMethod(uiThread = false)
	public String getUIConfig() {
		return UniAppProcessUni.attrs;
	}

	@UniJSMethod(uiThread = false)
	public String getAppConfig(String options, final UniJSCallback callback) {
		// The sign is stripped of "module_" and ".json", so "module_news.json" becomes "news".
		// With no callback the config is returned directly; with one, the lookup is posted and ""
		// is returned. Malformed JSON also returns "".
		try {
			org.json.JSONObject obj = new org.json.JSONObject(options);
			String sign = JsonUtil.parseJsonBykey(obj, "sign");
			if (sign.contains("module_")) {
				sign = sign.replace("module_", "");
			}
			if (sign.contains(".json")) {
				sign = sign.replace(".json", "");
			}
			if (callback == null) {
				return UniAppProcessUni.getAppConfig(sign, callback);
			} else {
				String finalSign = sign;
				asyncHandler(() -> UniAppProcessUni.getAppConfig(finalSign, callback));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@UniJSMethod(uiThread = false)
	public String getAppConfig2(String options, final UniJSCallback back) {
		// Same result as getAppConfig for the same arguments.
		return getAppConfig(options, back);
	}

	@UniJSMethod(uiThread = true)
	public void goToCommentComponent(String sign, final UniJSCallback back) {
		LogUtil.i(TAG, "[goToCommentComponent] ：" + sign + "          " + back);
		// Opens the host comment page by a fixed route; sign is only logged, and the callback is
		// kept in the static field.
		asyncHandler(() -> UniAppProcessUni.navigateTo("getCommentByUniApp"));
		getCommentCallback = back;
	}

	@UniJSMethod(uiThread = false)
	public String getHttpHeader() {
		return UniAppProcessUtil.getHttpHeader();
	}

	@UniJSMethod(uiThread = false)
	public String getRequestHeader() {
		// Serializes the map of request headers for the instance context to a JSON string.
		return JsonUtil.map2json(Util.getRequestHeader(mUniSDKInstance.getContext()));
	}

	@UniJSMethod
	public void obtainCollectedState(final String options, final UniJSCallback back) {
		asyncHandler(() -> UniAppProcessUni.checkFavorite(mUniSDKInstance.getContext(), options, back));
	}

	@UniJSMethod
	public void executeCollectOperation(final String options, final UniJSCallback back) {
		// The boolean passed to favorAction is false for collecting and true for cancelling.
		asyncHandler(() -> UniAppProcessUni.favorAction(mUniSDKInstance.getContext(), false, options, back));
	}

	@UniJSMethod
	public void cancelCollectOperation(final String options, final UniJSCallback back) {
		asyncHandler(() -> UniAppProcessUni.favorAction(mUniSDKInstance.getContext(), true, options, back));
	}

	@UniJSMethod
	public void subscribeStatus(final String options, final UniJSCallback back) {
		// Empty options, options that parse to null and an empty site_id all return without
		// effect, and back is never invoked.
		if (TextUtils.isEmpty(options)) {
			return;
		}
		JSONObject jsonObject = JSONObject.parseObject(options);
		if (jsonObject == null) {
			return;
		}

		String siteId = jsonObject.getString("site_id");
		String isSubscribe = jsonObject.getString("is_subscribe");
		// is_subscribe falls back to false when it cannot be read as a boolean.
		boolean subscribe = ConvertUtils.toBoolean(isSubscribe, false);

		if (!TextUtils.isEmpty(siteId)) {
			asyncHandler(() -> UniAppProcessUni.subscribeAction(mUniSDKInstance.getContext(), siteId, subscribe));
		}

	}

	@UniJSMethod
	public void savePraiseOperation(final String options, final UniJSCallback back) {
		// Boolean results go out as "1" or "0"; back must be non-null because it is called inside
		// the runnable.
		asyncHandler(() -> back.invoke(UniAppProcessUni.savePraise(options) ? "1" : "0"));
	}

	@UniJSMethod
	public void isPraiseOperation(final String options, final UniJSCallback back) {
		asyncHandler(() -> back.invoke(UniAppProcessUni.isPraise(options) ? "1" : "0"));
	}

	@UniJSMethod
	public void checkPraiseOperation(final String options, final UniJSCallback back) {
		asyncHandler(() -> back.invoke(UniAppProcessUni.checkPraise(options)));
	}

	@UniJSMethod
	public void speechStatus(UniJSCallback jsCallback) {
		// The status is turned into a string with String.valueOf before it is sent.
		asyncHandler(() -> jsCallback.invoke(String.valueOf(UniAppProcessUni.speechStatusAction())));
	}

	@UniJSMethod
	public void speechPlay(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		asyncHandler(() -> {
			// Playing needs overlay permission. When it is missing, the permission screen opens
			// and this text is not played, so the caller must call again after granting.
			if (FloatPermissionUtil.checkPermission(mUniSDKInstance.getContext())) {
				UniAppProcessUni.speechPlayAction(data);
			} else {
				FloatPermissionUtil.applyPermission(mUniSDKInstance.getContext());
			}
		});
	}

	@UniJSMethod
	public void speechPause() {
		asyncHandler(() -> UniAppProcessUni.speechPauseAction());
	}

	@UniJSMethod
	public void speechResume() {
		asyncHandler(() -> UniAppProcessUni.speechResumeAction());
	}

	@UniJSMethod
	public void speechDestroy() {
		asyncHandler(() -> UniAppProcessUni.speechDestroyAction());
	}

	@UniJSMethod(uiThread = true)
	public void shareTo(final String data) {
		// Called directly without the handler, on the UI thread the annotation asks for.
		UniAppProcessUni.shareTo(data);
	}

	@UniJSMethod(uiThread = false)
	public void getAppLocationInfoCallback(final UniJSCallback callback) {
		// A null callback does nothing. Without location permission, request code 8 is used and
		// the stored callback answers from onRequestPermissionsResult; with permission, the lookup
		// is posted at once. The context must be an Activity for the cast.
		if (callback != null) {
			locationCallBack = callback;
			if (!EasyPermissions.hasPermissions(mUniSDKInstance.getContext(), Permission.Group.LOCATION)) {
				PermissionControler.requestPermissions((Activity) mUniSDKInstance.getContext(), Permission.Group.LOCATION, 8);
			} else {
				try {
					asyncHandler(() -> UniAppProcessUni.getAppLocationInfo(mUniSDKInstance.getContext(), callback));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@UniJSMethod(uiThread = false)
	public void createShortCut(final String data) {
		// Empty data returns at once; bad JSON is printed and no shortcut is made, and the context
		// must be an Activity.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		asyncHandler(() -> {
			try {
				org.json.JSONObject obj = new org.json.JSONObject(data);
				String iconUrl = JsonUtil.parseJsonBykey(obj, "iconUrl");
				String name = JsonUtil.parseJsonBykey(obj, "name");
				String outlink = JsonUtil.parseJsonBykey(obj, "outLink_android");
				ShortcutUtils.setShortCut((Activity) mUniSDKInstance.getContext(), name, iconUrl, outlink);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	@UniJSMethod
	public void initCCBCSdk(String data, UniJSCallback callback) {
		// The SDK is initialized before the callback is stored in the static field.
		UniAppProcessUni.initCCBCSdk(data);
		initCCBSDKCallback = callback;
	}

	@UniJSMethod
	public void intoCustomizedUniAppActivity(String data) {
		UniAppProcessUni.intoCustomizedUniAppActivity(data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for SCAN_REQUEST_CODE is forwarded; a cancel leaves
		// scanCallBack unanswered and still stored.
		if (resultCode == Activity.RESULT_OK && requestCode == SCAN_REQUEST_CODE) {
			if (data != null) {
				String value = data.getStringExtra("scanResult");
				if (scanCallBack != null) {
					scanCallBack.invoke(value);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result goes to EasyPermissions as well as the parent before this module's own
		// handling.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the codes this module requests are handled; any other code hits the empty default.
		switch (requestCode) {
			case 0:
			case 7:
			case 4:
				if (permissionCallBack != null) {
					boolean flag = grantResults.length > 0;
					// Every entry must be granted, and an empty result array leaves the flag
					// false, so the answer is "0".
					for (int a : grantResults) {
						flag = flag && a == 0;
					}

					if (flag) {
						permissionCallBack.invoke("1");
					} else {
						permissionCallBack.invoke("0");
					}
				}

				break;
			case 8:
				if (locationCallBack != null) {
					// flag ends up holding only the last entry, so {granted, denied} gives false
					// and {denied, granted} gives true; an empty array gives false and answers
					// "{}".
					boolean flag = false;
					for (int a : grantResults) {
						flag = a == 0;
					}
					if (flag) {
						try {
							// Uses the stored callback, so only the most recent location request
							// gets an answer.
							asyncHandler(() -> UniAppProcessUni.getAppLocationInfo(mUniSDKInstance.getContext(), locationCallBack));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						locationCallBack.invoke("{}");
					}
				}
				break;
			default:
		}

	}

}
