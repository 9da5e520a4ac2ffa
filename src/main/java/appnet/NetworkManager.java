/*
 * Runs the SDK's HTTP requests and downloads on a cached thread pool against one configured
 * INetworkClient. request and download first rewrite the shared client's common headers, then
 * queue the client call. Those headers are the app id, timestamp and signature, app version,
 * channel and device type, plus the privacy headers when they are allowed. The callbacks given to
 * the client post each outcome to MainThreadExecutor and supply the mapper that turns the response
 * body into a HooAppInfoResult or a Boolean. The client and the executor are built once in the
 * constructor and shared by every call.
 */
package appnet;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenbefen.hoonet.framework.HttpClient;
import com.zenbefen.hoonet.framework.INetworkClient;
import com.zenbefen.hoonet.framework.NetworkCallback;
import com.zenbefen.hoosdk.framework.HooSDK;
import com.zenbefen.hoosdk.model.HooAppConfigInfo;
import com.zenbefen.hoosdk.model.HooAppInfoResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.http.Mapper;
import app.log.Logger2;
import com.zenbefen.hoonet.framework.MainThreadExecutor;
import com.zenbefen.hoonet.framework.RequestException;
import com.zenbefen.hoonet.framework.RequestMethod;
import com.zenbefen.hoosdk.config.ApiConfig;
import com.zenbefen.hoosdk.util.NetworkUtils;
import com.zenbefen.hoosdk.util.ResponseUtils;
import com.zenbefen.hoosdk.util.SdkUtils;

/**
 * Describe:网络请求管理类
 */
public class NetworkManager {
    public final INetworkClient client;
    /**
     * Cached pool: idle threads are reused and new ones are created on demand, so queued calls do
     * not wait for one another.
     */
    public final ExecutorService executor;

    /**
     * Holder idiom: INSTANCE is created once, on the first access of this nested class, under JVM
     * class-initialization rules.
     */
    public static class NetworkHolder {
        public final static NetworkManager INSTANCE = new NetworkManager();

        public static NetworkManager getInstance() {
            return INSTANCE;
        }
    }

    public static NetworkManager getInstance() {
        return NetworkHolder.getInstance();
    }

    /**
     * Headers and the main-thread wrapper are prepared on the caller's thread; only the client
     * call runs on the pool. A method other than GET or POST throws RequestException inside the
     * pooled task, on the worker thread, so the caller does not receive it.
     */
    public void request(final RequestMethod method, final String url, final Map<String, String> params, final NetworkCallback<HooAppInfoResult> callback) {
        addCommonHeaders();
        final NetworkCallback<HooAppInfoResult> wrapped = wrapAppInfoCallback(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                switch (method) {
                    case GET:
                        getClient(NetworkManager.this).get(url, params, wrapped);
                        break;
                    case POST:
                        getClient(NetworkManager.this).post(url, params, wrapped);
                        break;
                    default:
                        throw new RequestException("不支持的请求类型");
                }
            }
        });
    }


    public void download(final String url, final String fileName, final String localPath, final NetworkCallback<Boolean> callback) {
        addCommonHeaders();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getClient(NetworkManager.this).download(url, null, fileName, localPath, bindBooleanCallback(NetworkManager.this, callback));
            }
        });
    }

    /**
     * Posts each outcome to MainThreadExecutor so that callback runs there and not on the client's
     * thread; callback is invoked without a null check.
     */
    public final NetworkCallback<Boolean> wrapBooleanCallback(final NetworkCallback<Boolean> callback) {
        return new NetworkCallback<Boolean>() {
            @Override
            public void onFailure(@Nullable final Boolean result) {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(result);
                    }
                });
            }

            @Override
            public void onSuccess(final Boolean result) {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @NonNull
            @Override
            public Mapper<String, Boolean> getMapper() {
                return new Mapper<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) {
                        // Returns true only for "true" in any letter case; any other body, null
                        // included, maps to false.
                        return Boolean.valueOf(s);
                    }
                };
            }
        };
    }

    /**
     * Uses the same main-thread hand-off as wrapBooleanCallback, with a mapper that parses the
     * body in two stages.
     */
    public final NetworkCallback<HooAppInfoResult> wrapAppInfoCallback(final NetworkCallback<HooAppInfoResult> callback) {
        return new NetworkCallback<HooAppInfoResult>() {
            @Override
            public void onFailure(@Nullable final HooAppInfoResult result) {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(result);
                    }
                });
            }

            @Override
            public void onSuccess(final HooAppInfoResult result) {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @NonNull
            @Override
            public Mapper<String, HooAppInfoResult> getMapper() {
                return new Mapper<String, HooAppInfoResult>() {
                    @Override
                    public HooAppInfoResult apply(String s) {
                        HooAppInfoResult result;
                        try {
                            // Stage one parses the outer envelope. Its result field then goes
                            // through ResponseUtils.decode, and the decoded text is parsed as
                            // HooAppConfigInfo.
                            result = JSON.parseObject(s, HooAppInfoResult.class);
                            String resultStr = ResponseUtils.decode(result.getResult());
                            try {
                                HooAppConfigInfo appConfigInfo = JSON.parseObject(resultStr, HooAppConfigInfo.class);
                                result.setHooResult(appConfigInfo);
                            } catch (Exception ex) {
                                Logger2.error("NetworkManager", ex.getMessage(), ex);
                            }
                        } catch (Exception ex) {
                            result = new HooAppInfoResult();
                            result.setCode(-1);
                            result.setMessage("数据解析异常");
                            Logger2.error("NetworkManager", ex.getMessage(), ex);
                        }

                        return result;
                    }
                };
            }
        };
    }

    /**
     * Runs once per instance; "2000" is parsed to the int 2000 and passed to setTimeOut.
     */
    public NetworkManager() {
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.setBaseUrl(ApiConfig.BASE_URL);
        builder.setTimeOut(Integer.parseInt("2000"));
        client = builder.build();
        executor = Executors.newCachedThreadPool();
    }

    /**
     * The map is empty when HooSDK.isUserPrivacy() is false, so no network-type or device-version
     * header goes out. Otherwise SDK_INT is sent as text, so 33 becomes "33".
     */
    public final Map<String, String> getPrivacyHeaders() {
        Map<String, String> map = new HashMap<>();
        HooSDK sdk = HooSDK.getInstance();
        if (sdk.isUserPrivacy()) {
            //允许收集网络状态和设备版本信息
            map.put("X-NET-TYPE", NetworkUtils.getNetworkType(sdk.getApplicationContext()));
            map.put("X-DEVICE-VERSION", String.valueOf(Build.VERSION.SDK_INT));
        }
        return map;
    }

    /**
     * Builds a new header map on each call and passes it to client.addHeaders. X-API-SIGNATURE is
     * SdkUtils.sign applied to the same string placed in X-API-TIMESTAMP.
     */
    public final void addCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-APP-ID", HooSDK.getInstance().getAppId());
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("X-API-TIMESTAMP", timestamp);
        headers.put("X-API-SIGNATURE", SdkUtils.sign(timestamp));
        headers.put("X-DEVICE-ID", "");
        headers.put("X-CITY-NAME", "");
        headers.put("X-MEMBER-ID", "");
        headers.put("X-ACCESS-TOKEN", "");
        headers.put("X-APP-VERSION", SdkUtils.getAppVersion());
        headers.put("X-CHANNEL-ID", "hmas");
        headers.put("X-DEVICE-TYPE", "android");
        //隐私权限
        Map<String, String> privacyHeaders = getPrivacyHeaders();
        // Privacy entries are merged last and would overwrite same-named keys, though their keys
        // differ from those set above.
        for (Map.Entry<String, String> entry : privacyHeaders.entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }
        client.addHeaders(headers);
    }

    /**
     * These static accessors let the anonymous Runnables reach the given manager's wrapper and
     * client.
     */
    public static NetworkCallback<Boolean> bindBooleanCallback(NetworkManager manager, NetworkCallback<Boolean> callback) {
        return manager.wrapBooleanCallback(callback);
    }

    public static INetworkClient getClient(NetworkManager manager) {
        return manager.client;
    }
}
