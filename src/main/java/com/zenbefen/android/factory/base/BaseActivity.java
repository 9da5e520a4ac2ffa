/*
 * Sets up the shared state every factory screen reads: onCreate takes sign and id from the launch
 * extras, fetches the database, preferences and request helper singletons, then loads the module's
 * configuration keyed by sign. Subclasses override handleMessage to receive messages posted to
 * mHandler on the main thread, and the empty hooks for transitions and events. Runtime permissions
 * go through requestPermission, which keeps one callback per request code until
 * onRequestPermissionsResult hands it the outcome.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zenbefen.android.util.rom.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the factory screens: the extras it was opened with ("sign" names its module, "id"
 * its content), the module's settings (module_data) and API paths (api_data), the request helper,
 * the local database and a main-thread handler whose messages reach {@link #handleMessage}.
 */
public class BaseActivity extends FragmentActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle bundle;
    protected String sign;
    protected String id;
    protected String className;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected SharedPreferenceService mSharedPreferenceService;
    protected DataRequestUtil mDataRequestUtil;
    protected LayoutInflater mLayoutInflater;
    /**
     * Bound to the main looper, so messages run on the UI thread whichever thread sends them;
     * onDestroy drops pending ones so none reach a finished screen.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        className = getClass().getName();
        mLayoutInflater = LayoutInflater.from(this);
        // A launch with no intent or no extras leaves bundle, sign and id null, and getModuleData
        // then runs with a null sign.
        bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle != null) {
            sign = bundle.getString("sign");
            id = bundle.getString("id");
        }
        fdb = Util.getFinalDb();
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        // Runs last, after sign is set, because the configuration lookup is keyed by it.
        getModuleData();
    }

    /** Reads the module's settings for {@link #sign}. */
    protected void getModuleData() {
        module_data = ConfigureUtils.getModuleData(sign);
        // api_data is the module's "api" entry turned into a map, and stays null when the module
        // has no configuration.
        api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get("api"));
    }

    public void handleMessage(Message msg) {
    }

    public void goBack() {
        finish();
    }

    /** Whether this screen's content is a fragment nested in the module's host screen. */
    protected boolean isNestedFragment() {
        return true;
    }

    protected void left2Right() {
    }

    /** Goes back, the screen leaving to the right. */
    public void goBackFI_SR() {
        goBack();
        left2Right();
    }

    protected void right2Left() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }

    public void showToast(CharSequence text) {
        CustomToast.showToast(this, text);
    }

    public void showToast(CharSequence text, int duration) {
        CustomToast.showToast(this, text);
    }

    public void showToast(int resId) {
        showToast(resId, 0);
    }

    public void showToast(int resId, int duration) {
        CustomToast.showToast(this, getString(resId));
    }

    private final Map<Integer, PermissionUtil.IPermissionCallBack> permissionCallBacks = new HashMap<>();

    /** Asks for the permissions not yet granted; the callback gets the answer (at once when all are held). */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        // When the check passes, the callback runs synchronously before this method returns and
        // nothing is stored.
        if (PermissionUtil.checkPermission(this, permissions)) {
            if (callBack != null) callBack.permissionsGranted();
            return;
        }
        // A later request with the same code replaces the earlier callback, which is then never
        // called; a null callback is stored and later skipped.
        permissionCallBacks.put(requestCode, callBack);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions is told too, so its onPermissionsGranted and onPermissionsDenied hooks
        // on this screen also fire.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // The callback is removed before it runs, so each stored callback fires at most once.
        PermissionUtil.IPermissionCallBack callBack = permissionCallBacks.remove(requestCode);
        if (callBack == null) return;
        // An empty result array, which the platform delivers when the request is cancelled, counts
        // as denied; otherwise a single denial denies the whole request, e.g. [GRANTED, DENIED]
        // gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        if (granted) callBack.permissionsGranted();
        else callBack.permissionsDenied();
    }

    /** The permissions granted on a request; screens that asked act on them. */
    @Override
    public void onPermissionsGranted(int requestCode, java.util.List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, java.util.List<String> perms) {
    }

    @Override
    protected void onDestroy() {
        EventUtil.getInstance().unregister(this);
        // Pending messages and posted runnables are dropped before the activity is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
