/*
 * Builds a signed POST for one log upload and sends it asynchronously on the configured OkHttp
 * client, reporting every outcome to the optional callback. Signing uses the credentials field
 * when it is set. Without it, and with STS off, an access key pair is built from the STS config. A
 * missing client is thrown to the caller before anything is sent. Network and parse errors reach
 * the callback instead, each wrapped as a LogException.
 */
package sls.producer;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.core.RequestMessage;
import com.nornezo.log_service_base.model.LogStatisticConfig;

import java.io.IOException;

import app.network.LogHttpHelper;
import app.response.LogResponse;
import app.statistics.StatisticRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import sls.auth.AccessKeyCredentials;
import sls.auth.Credentials;
import sls.callback.LogCallback;
import sls.logservice.LogException;

/**
 * 日志发送端：把一次上报签名后 POST 到日志服务的 endpoint，结果交给回调；用 STS 凭证签名，
 * 未开启 STS 时用配置的 AccessKey 签名
 */
public class ProducerConfig {
    public final String endpoint;
    public Credentials credentials;

    public ProducerConfig(String endpoint) {
        this.endpoint = endpoint;
    }

    public void send(LogStatisticConfig config, StatisticRequest request, LogCallback<StatisticRequest, LogResponse> callback) throws LogException {
        Credentials signWith = credentials;
        // With STS on, or with no STS config, signWith stays null when credentials is unset.
        if (signWith == null && !config.isSTSEnable() && config.getStsConfig() != null) {
            // without STS the logs are signed with the configured access key
            signWith = new AccessKeyCredentials(config.getStsConfig().getAccessKeyId(), config.getStsConfig().getAccessKeySecret());
        }
        RequestMessage message = LogHttpHelper.buildPostRequest(config, request.tag, null, signWith, request.fromCache);
        OkHttpClient client = LogHttpHelper.getClient(config);
        if (client == null) {
            throw new LogException("ClientError", "no http client for " + config, null);
        }
        // enqueue returns at once; both callbacks run on OkHttp's threads.
        client.newCall(LogHttpHelper.toOkHttpRequest(message)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // Network failures carry code NetworkError, with the IOException as cause.
                    callback.onFailure(request, new LogException("NetworkError", e.getMessage(), e, ""));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    LogHttpHelper.logResponse(message.url, response);
                    LogHttpHelper.<LogResponse>parseResponse(request, response, null, callback);
                } catch (LogException e) {
                    if (callback != null) callback.onFailure(request, e);
                } catch (Exception e) {
                    SLSLog.logError("parse log response failed: " + e.getMessage());
                    if (callback != null) callback.onFailure(request, new LogException("ParseError", e.getMessage(), e, ""));
                } finally {
                    // The response is closed on every path so the connection is released.
                    response.close();
                }
            }
        });
    }
}
