/*
 * Works out where STS requests go, directly or through a proxy, and turns a failed request into a
 * logged SERVER_ERROR callback.
 */
package sts.http;

import android.net.Uri;
import android.text.TextUtils;

import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.ProxyUrlInfo;
import com.nornezo.stshelper.bean.STSConfig;
import com.nornezo.stshelper.bean.STSErrDef;
import com.nornezo.stshelper.utils.STSLog;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * STS 请求共用的 HTTP 客户端、代理地址与失败处理
 */
public class StsHttpHelper {
    public static OkHttpClient client;

    /** 服务地址为 (http|https)://EndPoint；配置了代理地址时请求发往代理，原域名放在 HOST 头中 */
    public static ProxyUrlInfo proxyInfo(STSConfig config) {
        String scheme = config.isHttpsEnable() ? "https://" : "http://";
        String endPoint = config.getEndPoint();
        String url = scheme + endPoint;
        if (TextUtils.isEmpty(config.getProxyAddr())) {
            return new ProxyUrlInfo(false, null, url);
        }
        Uri uri = Uri.parse(url);
        String authority = config.getProxyAddr() + (config.getProxyPort() > 0 ? ":" + config.getProxyPort() : "");
        // Only the authority is swapped; any path on the endpoint is kept.
        String proxied = uri.buildUpon().encodedAuthority(authority).build().toString();
        // getHost drops any port the endpoint had.
        return new ProxyUrlInfo(true, uri.getHost(), proxied);
    }

    public static void handleFailure(IOException e, StsServerInterface callback) {
        STSLog.logError("get sts token failed: " + e.getMessage());
        // With no callback the failure is only logged.
        if (callback != null) {
            callback.getTokenFailed(STSErrDef.SERVER_ERROR, e.getMessage());
        }
    }
}
