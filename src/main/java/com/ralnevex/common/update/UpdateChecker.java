/*
 * Fetches the version info from ApiUrls.APP_VERSION through HttpRequester and stores it in
 * Preferences. For a manual check that finds a newer versionCode, it shows a dialog whose download
 * button gives ApkDownloader a fixed file name and the APK_DOWNLOAD address. Every finished
 * request sends the broadcast, whether parsing succeeded or not.
 */
package com.ralnevex.common.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.config.Preferences;
import com.ralnevex.common.download.apk.ApkDownloader;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.common.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version. Its version code is kept as ServerVersionCode next to this
 * install's CurrentVersionCode; a newer one is offered for download. When done it broadcasts
 * com.ralnevex.sbwh.UPDATA_APP_ACTION with "new" under the same key.
 */
public class UpdateChecker {

	public static final String ACTION = "com.ralnevex.sbwh.UPDATA_APP_ACTION";

	private final Context context;

	private UpdateChecker(Context context) {
		this.context = context;
	}

	public static UpdateChecker getInstance(Context context) {
		// Each call makes a new checker; nothing is shared between them.
		return new UpdateChecker(context);
	}

	/** manual: asked by the member, so a newer version is offered at once. */
	public void check(final boolean manual) {
		// Opens the preferences with this context before the reply is written to them.
		Preferences.init(context);
		HttpRequester.get(ApiUrls.APP_VERSION, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// versionCode is required: without it getInt throws, the catch logs the error,
					// and nothing is stored or offered. A missing versionName or description reads
					// as an empty string.
					int serverCode = json.getInt("versionCode");
					int currentCode = currentVersionCode();
					Preferences.putInt("ServerVersionCode", serverCode);
					Preferences.putInt("CurrentVersionCode", currentCode);
					Preferences.putString("ServerVersionName", json.optString("versionName"));
					// Example: a server code of 12 against an installed code of 10 shows the
					// dialog only when manual; otherwise the codes are just stored.
					if (serverCode > currentCode && manual) {
						offer(json.optString("versionName"), json.optString("description"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// Sent whenever the handler finishes, whatever the reply held.
				context.sendBroadcast(new Intent(ACTION).putExtra(ACTION, "new"));
			}
		});
	}

	private int currentVersionCode() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package can't be found, so any server code above 0 counts as
			// newer.
			return 0;
		}
	}

	private void offer(String versionName, String description) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName).setMessage(description)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ApkDownloader downloader = new ApkDownloader(context);
						downloader.setFileName("sbwh.apk");
						downloader.setPackageName(context.getPackageName());
						downloader.setUrl(ApiUrls.APK_DOWNLOAD);
						downloader.start();
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
