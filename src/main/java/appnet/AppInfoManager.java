/*
 * Sends the SDK's app-info, debug, versioned and status GET requests, and its file downloads,
 * through the shared NetworkManager singleton. Each public method builds its query map and hands
 * NetworkManager a callback from wrapCallback. That wrapper refreshes AppInfoUtils with any
 * HooAppInfoResult before passing the result on to the caller's callback. Threading and the
 * network work itself are left to NetworkManager, and this class keeps no state of its own.
 */
package appnet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.hoonet.framework.NetworkCallback;
import com.zenbefen.hoosdk.model.HooAppInfoResult;

import java.util.HashMap;
import java.util.Map;

import app.http.Mapper;
import com.zenbefen.hoonet.framework.RequestMethod;
import com.zenbefen.hoosdk.config.ApiConfig;
import com.zenbefen.hoosdk.config.DownloadConfig;
import com.zenbefen.hoosdk.util.AppInfoUtils;

/**
 * Describe:SDK调用服务端获取sdk信息的接口
 */
public class AppInfoManager {

    public AppInfoManager() {

    }

    /**
     * Holder idiom: INSTANCE is created once, when the JVM first initializes this nested class on
     * the first getInstance call.
     */
    public static class AppInfoHolder {
        public final static AppInfoManager INSTANCE = new AppInfoManager();

        public static AppInfoManager getInstance() {
            return INSTANCE;
        }
    }

    public static AppInfoManager getInstance() {
        return AppInfoHolder.getInstance();
    }

    public void fetchAppInfo(String appKey, NetworkCallback<HooAppInfoResult> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("application_key", appKey);
        NetworkManager.getInstance().request(RequestMethod.GET, ApiConfig.getAppInfoUrl(), map, wrapCallback(callback));
    }


    /**
     * 获取sdk关键信息（带调试标记）
     */
    public void fetchAppInfoWithDebug(String appKey, boolean debug, NetworkCallback<HooAppInfoResult> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("application_key", appKey);
        map.put("debug", debug ? "1" : "0");
        NetworkManager.getInstance().request(RequestMethod.GET, ApiConfig.getAppInfoDebugUrl(), map, wrapCallback(callback));
    }


    /**
     * 获取sdk关键信息（带调试标记和版本号）
     */
    public void fetchAppInfoWithVersion(String appKey, boolean debug, String version, NetworkCallback<HooAppInfoResult> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("application_key", appKey);
        map.put("debug", debug ? "1" : "0");
        map.put("version", version);
        NetworkManager.getInstance().request(RequestMethod.GET, ApiConfig.getAppInfoVersionUrl(), map, wrapCallback(callback));
    }

    /**
     * 获取sdk状态信息
     */
    public void fetchAppStatus(NetworkCallback<HooAppInfoResult> callback) {
        // Unlike the fetch variants, this sends no application_key, and the params map is null.
        NetworkManager.getInstance().request(RequestMethod.GET, ApiConfig.getAppStatusUrl(), null, wrapCallback(callback));
    }


    /**
     * 下载文件
     */
    public void downloadFile(String url, String localPath, NetworkCallback<Boolean> callback) {
        // A Boolean result is never a HooAppInfoResult, so the wrapper skips the AppInfoUtils
        // update and only forwards the result.
        NetworkManager.getInstance().download(url, DownloadConfig.FILE_NAME, localPath, wrapCallback(callback));
    }


    /**
     * Forwards every event to delegate; a null delegate makes the events drop silently.
     */
    public final <T> NetworkCallback<T> wrapCallback(NetworkCallback<T> delegate) {
        return new NetworkCallback<T>() {
            @Override
            public void onFailure(@Nullable T result) {
                if (delegate != null) {
                    delegate.onFailure(result);
                }
            }

            @Override
            public void onSuccess(T result) {
                // The cache update runs before the delegate call, so the caller's onSuccess
                // already sees AppInfoUtils refreshed.
                if (result instanceof HooAppInfoResult) {
                    AppInfoUtils.update((HooAppInfoResult) result);
                }
                if (delegate != null) {
                    delegate.onSuccess(result);
                }
            }

            @NonNull
            @Override
            public Mapper<String, T> getMapper() {
                // NetworkManager wraps this callback again and its wrappers return their own
                // mappers, so they never call this one.
                if (delegate == null) {
                    return null;
                }
                return delegate.getMapper();
            }
        };
    }
}
