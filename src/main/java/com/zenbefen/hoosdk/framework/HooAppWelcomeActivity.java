/*
 * The activity builds a single centred TextView, subscribes to HooSDK's finish LiveData, then runs
 * fetch, which leads to download and then to releaseHooAppWithPath. Each step runs inside the
 * callback of the step before it, through AppInfoManager. WgtLoader's loading flag is set at the
 * start of fetch and cleared on every outcome. Two PreferenceReader keys per app,
 * "wgt_version_<id>" and "file_save_<id>", carry the stored version and package path from one
 * launch to the next.
 */
package com.zenbefen.hoosdk.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.hoonet.framework.NetworkCallback;
import com.zenbefen.hoosdk.config.FileConstants;
import com.zenbefen.hoosdk.model.HooAppConfigInfo;
import com.zenbefen.hoosdk.model.HooAppInfoResult;
import com.zenbefen.hoosdk.util.SchemaUtil;
import com.zenbefen.hoosdk.util.WgtLoader;

import app.http.Mapper;
import app.storage.PreferenceReader;
import appnet.AppInfoManager;

/**
 * Shown while a HooApp that is not on the device yet is fetched: asks the server for the app's
 * package, downloads it into FileConstants.wgtDir and hands it to HooSDK to release and open.
 * Closes when HooSDK reports the app open, and says so when the fetch fails.
 */
public class HooAppWelcomeActivity extends Activity {
    private TextView status;
    /**
     * Kept as a field so the very same instance can be removed in onDestroy.
     */
    private final Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean finished) {
            if (Boolean.TRUE.equals(finished)) {
                // Resetting to false matters because an observeForever subscriber is handed the
                // current value at once, so a stale true would close the next welcome screen as
                // soon as it subscribes.
                HooSDK.getInstance().getFinishLiveData().setValue(false);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setText(R.string.hoo_app_loading);
        setContentView(status);
        // observeForever is not tied to this activity's lifecycle, which is why onDestroy must
        // remove the observer.
        HooSDK.getInstance().getFinishLiveData().observeForever(finishObserver);
        fetch(HooSDK.getInstance().getHooAppId());
    }

    @Override
    protected void onDestroy() {
        HooSDK.getInstance().getFinishLiveData().removeObserver(finishObserver);
        super.onDestroy();
    }

    private void fetch(final String hooAppId) {
        WgtLoader.setLoading(true);
        // Reads the version the last successful download stored for this id, or "0" when none was
        // stored; for id "abc" the key is "wgt_version_abc".
        String version = PreferenceReader.INSTANCE.getString("wgt_version_" + hooAppId, "0");
        AppInfoManager.getInstance().fetchAppInfoWithVersion(hooAppId, false, version, new NetworkCallback<HooAppInfoResult>() {
            @Override
            public void onSuccess(HooAppInfoResult data) {
                HooAppConfigInfo info = data == null ? null : data.getHooResult();
                // Any missing piece counts as a failure: a null answer, a code other than 200, a
                // missing config, or a wgtUrl that is null or empty, even when the code is 200.
                if (data == null || data.getCode() != 200 || info == null || info.getWgtUrl() == null || info.getWgtUrl().isEmpty()) {
                    failed();
                    return;
                }
                download(hooAppId, info);
            }

            @Override
            public void onFailure(@Nullable HooAppInfoResult data) {
                failed();
            }

            @NonNull
            @Override
            public Mapper<String, HooAppInfoResult> getMapper() {
                return null;
            }
        });
    }

    private void download(final String hooAppId, final HooAppConfigInfo info) {
        // For id "abc" this is wgtDir + "abc/app.wgt".
        final String path = FileConstants.wgtDir + SchemaUtil.getWgtFileName(hooAppId);
        // On Android File.separator is '/', so this cuts off the file name and leaves wgtDir +
        // "abc".
        String dir = path.substring(0, path.lastIndexOf('/'));
        AppInfoManager.getInstance().downloadFile(info.getWgtUrl(), dir, new NetworkCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                // Both null and false count as a failed download.
                if (!Boolean.TRUE.equals(done)) {
                    failed();
                    return;
                }
                // The version is stored only after a successful download, so a failed attempt
                // keeps the old one; a null version is stored as "0".
                PreferenceReader.INSTANCE.putString("wgt_version_" + hooAppId, info.getVersion() == null ? "0" : info.getVersion());
                PreferenceReader.INSTANCE.putString("file_save_" + hooAppId, path);
                // The flag is cleared before the package is handed on.
                WgtLoader.setLoading(false);
                // This screen closes only when HooSDK later sets the finish LiveData to true.
                HooSDK.getInstance().releaseHooAppWithPath(path);
            }

            @Override
            public void onFailure(@Nullable Boolean done) {
                failed();
            }

            @NonNull
            @Override
            public Mapper<String, Boolean> getMapper() {
                return null;
            }
        });
    }

    /**
     * Failure leaves the activity open showing the failure text, and clears the flag so another
     * fetch can start.
     */
    private void failed() {
        WgtLoader.setLoading(false);
        status.setText(R.string.hoo_app_load_failed);
    }
}
