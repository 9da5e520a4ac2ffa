/*
 * Settings screen that shows and clears cached data, stores the push and offline-cache switches in
 * Preferences, shows the stored version name, starts an update check, and opens the recommender,
 * font size, password and nickname screens. The cache figure sums an imageCache folder on external
 * storage, the files dir, the cache dir and, from SDK 8, the external cache dir, in megabytes.
 * onCreate registers a receiver for the update action before initViews, and onDestroy unregisters
 * it. The receiver re-enables the update row that the check disabled and dismisses the loading
 * dialog.
 */
package com.ralnevex.sbwh.personalcenter.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnevex.common.application.AppContextUtil;
import com.ralnevex.common.download.apk.ApkDownloader;
import com.ralnevex.common.config.Preferences;
import com.ralnevex.common.update.UpdateChecker;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.view.widget.LoadingDialog;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.UpdateNicknameActivity;
import com.ralnevex.sbwh.personalcenter.changepassword.ChangePasswordActivity;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;

import java.io.File;
import java.math.BigDecimal;
import android.content.BroadcastReceiver;
import android.widget.Toast;

/**
 * 设置
 */
public class PersonalCenterSettingActivity extends Base {
	private PublicHead head;
	private RelativeLayout clearCacheLayout, updatePasswordLayout,fontSizeLayout;
	RelativeLayout updateCheckLayout;
	TextView cacheSizeText;
	private TextView versionText;
	private ToggleButton pushToggle, offlineCacheToggle;
	/**
	 * Preference keys written by the toggles below; both read as true when nothing is stored.
	 */
	public static String pushSettingKey = "com.ralnevex.sbwh.personalcenter.setting.push";
	public static String offlineCacheSettingKey = "com.ralnevex.sbwh.personalcenter.setting.offlinecatche";
	IntentFilter updateFilter;
	private String versionName;
	private ReceiveBroadCast updateReceiver;
	private View nicknameRow;

	/**
	 * Recursively sums file lengths; a missing path gives 0. listFiles returns null for a plain
	 * file or an unreadable directory, so such a path throws here, and getCacheSize catches that
	 * per folder.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file.exists()) {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				Log.i("getFolderSize", "i:" + String.valueOf(i));
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);

				} else {
					size = size + fileList[i].length();
				}
			}
		}
		Log.i("getFolderSize", "getFolderSize:" + String.valueOf(size));
		return size;
	}

	

	/**
	 * Configures an ApkDownloader with this app's package name, the file name sbwh.apk and the
	 * download URL, then starts it.
	 */
	public static void shareApp(Context context) {
		ApkDownloader shareApp = new ApkDownloader(context);
		shareApp.setFileName("sbwh.apk");
		shareApp.setPackageName("com.ralnevex.sbwh");
		shareApp.setUrl(ApiUrls.APK_DOWNLOAD);
		shareApp.start();
	}
	/**
	 * Its bind call fills the recommender text view during initViews.
	 */
	private RecommenderViewBinder tjrBinder = new RecommenderViewBinderImpl();
	@SuppressWarnings("deprecation")
	private void initViews() {
		View tjr = findViewById(R.id.personalcenter_tjr);
		tjr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalCenterSettingActivity.this, RecommendedHomePageActivtity.class));
			}
		});
		TextView tv = (TextView) findViewById(R.id.personal_tjr);
		tjrBinder.bind(tv, this);

		// 设置顶部bar
		head = (PublicHead) findViewById(R.id.personalcenter_setting_header_ph);
		head.setTitle(getResources().getString(R.string.personalcenter_setting));
		head.setButtonsVisible(false,false,true,false);
		head.setBackButtonClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		
		cacheSizeText = (TextView) findViewById(R.id.personalcenter_setting_clearCacheSize_text);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.personalcenter_clearCache_rl);
		clearCacheLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCacheFile();
			}

			/*
			 * 删除缓存文件
			 */
			private void deleteCacheFile() {
				String extPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ AppDirUtils.getAppDirName(PersonalCenterSettingActivity.this)
						+ File.separator
						+ "imageCache"
						+ File.separator;
				File imageLoadFile = new File(extPath);
				File stringFile = getFilesDir();
				File catchFile = getCacheDir();
				File externalCatchFile;

				// The && chain runs in order and stops at the first false, and the size label is
				// refreshed only when every step returns true; a null external cache dir counts as
				// done.
				if (deleteFolderFile(imageLoadFile, true)
						&& deleteFolderFile(stringFile, false)
						&& deleteFolderFile(catchFile, false)) {
					// getExternalCacheDir exists only from API level 8, hence the check.
					if (AppContextUtil.isSdkAtLeast(8)) {
						externalCatchFile = getExternalCacheDir();
						if (externalCatchFile == null || deleteFolderFile(externalCatchFile, false)) {
							cacheSizeText.setText(getCacheSize());
						}
					} else {
						cacheSizeText.setText(getCacheSize());
					}

				}

			}

			// Returns true for a missing path, a file or a directory, and false only for a path
			// that exists as neither. Children are called with false and their results ignored, so
			// subdirectories are emptied but kept; only the top folder, when deleteThisPath is
			// true, is removed, and only if it ended up empty.
			private boolean deleteFolderFile(File file, boolean deleteThisPath) { // 刪除文件方法
				if (!file.exists()) { // 判断文件是否存在
					return true;
				} else {
					if (file.isFile()) { // 判断是否是文件
						file.delete();
						return true;
					} else if (file.isDirectory()) { // 否则如果它是一个目录
						File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
						for (int i = 0; files != null && i < files.length; i++) { // 遍历目录下所有的文件
							deleteFolderFile(files[i], false); // 把每个文件用这个方法进行迭代
						}
						if (deleteThisPath == true) {
							if (!file.isDirectory()) {
								file.delete();
							} else { // 目录为空时才删除
								File[] left = file.listFiles();
								if (left != null && left.length == 0) {
									file.delete();
								}
							}
						}
						return true;

					}
					return false;
				}
			}
		});
		// 调整字号
		fontSizeLayout = (RelativeLayout) findViewById(R.id.personalcenter_fontSize_rl);
		fontSizeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalCenterSettingActivity.this, FontSizeAdjustActivity.class));				
			}
		});

		//修改密码
		updatePasswordLayout = (RelativeLayout) findViewById(R.id.personalcenter_updatepassword_rl);
		updatePasswordLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterSettingActivity.this,ChangePasswordActivity.class);
				intent.putExtra("type", "changePassword");
				startActivity(intent);
				overridePendingTransition(R.anim.ni, R.anim.hide);
			}
		});
		
		//通知
		pushToggle = (ToggleButton) findViewById(R.id.personalcenter_setting_push_tb);
		pushToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.putBoolean(pushSettingKey, isChecked);

			}
		});
		
		//离线缓存
		offlineCacheToggle = (ToggleButton) findViewById(R.id.personalcenter_setting_offlinecache_tb);
		offlineCacheToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.putBoolean(offlineCacheSettingKey, isChecked);					
			}
		});
		// Reading the saved values after the listeners are attached means a state change here
		// fires them, writing the same value back.
		if (Preferences.getBoolean(pushSettingKey, true)) {
			pushToggle.setChecked(true);
		} else {
			pushToggle.setChecked(false);
		}
		if (Preferences.getBoolean(offlineCacheSettingKey, true)) {
			offlineCacheToggle.setChecked(true);
		} else {
			offlineCacheToggle.setChecked(false);
		}
		
		
		updateCheckLayout = (RelativeLayout) findViewById(R.id.personalcenter_updatecheck_rl);
		// The row stays disabled until ReceiveBroadCast receives the update action with the extra
		// set to new.
		updateCheckLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingDialog.show(PersonalCenterSettingActivity.this);
				updateCheckLayout.setEnabled(false);
				UpdateChecker.getInstance(PersonalCenterSettingActivity.this).check(true);
			}
		});
		
		cacheSizeText.setText(getCacheSize());
		
		versionText = (TextView) findViewById(R.id.personalcenter_setting_updatecheck_version);
		// Shows the version name stored under CurrentVersionName, or Beta1.0 when none is stored.
		versionName = Preferences.getString("CurrentVersionName", "Beta1.0");
		versionText.setText(versionName);
		
		nicknameRow = findViewById(R.id.personalcenter_updatenickname_rl);
		nicknameRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalCenterSettingActivity.this, UpdateNicknameActivity.class));
			}
		});
	}
	
	/*
	 * 获取缓存文件的内存，单位M
	 */
	public String getCacheSize() {
		// Each folder is measured in its own try, so a failure on one, for example a null external
		// cache dir, only drops that folder from the total.
		Long size = 0l;
		String extPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ AppDirUtils.getAppDirName(this)
				+ File.separator
				+ "imageCache"
				+ File.separator;
		File imageLoadFile = new File(extPath);
		File stringFile = getFilesDir();
		File catchFile = getCacheDir();
		File externalCatchFile;

		try {
			long imageLoadSize = getFolderSize(imageLoadFile);
			size = size + imageLoadSize;
			Log.i("file2", "imageLoadSize:" + String.valueOf(imageLoadSize));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			long stringSize = getFolderSize(stringFile);
			size = size + stringSize;
			Log.i("file2", "stringSize:" + String.valueOf(stringSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			long catchsize = getFolderSize(catchFile);
			size = size + catchsize;
			Log.i("file2", "catchsize:" + String.valueOf(catchsize));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (AppContextUtil.isSdkAtLeast(8)) {
				externalCatchFile = getExternalCacheDir();
				long externalCatchsize = getFolderSize(externalCatchFile);
				size = size + externalCatchsize;
				Log.i("file2",
						"externalCatchsize:" + String.valueOf(externalCatchsize));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Bytes divided by 1048576, rounded half up to two places: 5,767,168 bytes gives 5.50M and
		// an empty cache gives 0.00M.
		BigDecimal bigDecimalSize = new BigDecimal(size);
		BigDecimal unit = new BigDecimal(1024 * 1024);
		BigDecimal value = bigDecimalSize.divide(unit, 2,
				BigDecimal.ROUND_HALF_UP);

		return value + "M";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personalcenter_setting_fragement);
		// Registered before initViews so the reply to any update check started there can be
		// received, and paired with the unregister in onDestroy.
		updateReceiver = new ReceiveBroadCast(this);
		updateFilter = new IntentFilter();
		updateFilter.addAction("com.ralnevex.sbwh.UPDATA_APP_ACTION");
		this.registerReceiver(updateReceiver, updateFilter);
		initViews();
	}
	@Override
	protected void onDestroy(){
		this.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	/**
	 * Keeps the activity it was created for. Only an intent whose extra under the action name
	 * equals new is handled: it re-enables the update row, dismisses the loading dialog and checks
	 * the stored version codes.
	 */
	public static class ReceiveBroadCast extends BroadcastReceiver{
	
		final PersonalCenterSettingActivity settingActivity;
		public ReceiveBroadCast(PersonalCenterSettingActivity setting) {
			this.settingActivity = setting;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getStringExtra("com.ralnevex.sbwh.UPDATA_APP_ACTION");
			if(str != null && str.equals("new")){
				int serverVersionCode = Preferences.getInt("ServerVersionCode", 0);
				int currentVersionCode = Preferences.getInt("CurrentVersionCode", 0);
				settingActivity.updateCheckLayout.setEnabled(true);
				LoadingDialog.dismiss();
				// Both codes default to 0, so with neither stored the up-to-date toast shows; a
				// higher server code shows nothing here.
				if(currentVersionCode >= serverVersionCode){
					Toast.makeText(settingActivity, R.string.personalcenter_setting_updatecheck_result, Toast.LENGTH_SHORT).show();
				}
			}
		
		}
	
	}
}
