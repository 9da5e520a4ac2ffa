/*
 * Sends StatisticRequest uploads through a ProducerConfig. For fresh requests it puts its own
 * callback in front of the caller's, so that a failed upload can be written to the local database
 * before the caller hears about it. Fresh requests keep the caller's callback in a weak map keyed
 * by the request, while cached retries skip the map and hand their callback straight to the
 * producer. The endpoint given to the constructor serves as the producer endpoint and also as the
 * channel stored on cached entries.
 */
package sls.logservice;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.db.SLSDatabaseManager;
import com.nornezo.log_service_base.db.bean.LogEntity;
import com.nornezo.log_service_base.model.LogStatisticConfig;

import java.util.Date;
import java.util.WeakHashMap;

import sls.callback.LogCallback;
import sls.producer.ProducerConfig;
import app.response.LogResponse;
import app.statistics.StatisticRequest;
import sls.utils.CodecUtils;

public class LogClient {

    public ProducerConfig producer;
    public Context context;
    /**
     * Weak keys let an entry disappear once the request is no longer referenced elsewhere; a
     * callback looked up after that is null and is silently skipped.
     */
    public WeakHashMap<StatisticRequest, LogCallback<StatisticRequest, LogResponse>> callbacks = new WeakHashMap<StatisticRequest, LogCallback<StatisticRequest, LogResponse>>();
    public LogCallback<StatisticRequest, LogResponse> cacheCallback;


    public LogClient(final String endpoint, final Context context) {
        CodecUtils.checkNotNull(context, "LOGClient context can't be null.");
        producer = new ProducerConfig(endpoint);
        this.context = context;
        this.cacheCallback = new LogCallback<StatisticRequest, LogResponse>() {
            @Override
            public void onFailure(StatisticRequest request, LogException exception) {
                // The payload is stored only when caching is on for the request's config; the
                // stored config JSON lets CacheRetryTask rebuild the request later.
                if (request.config.isCacheEnable()) {
                    //把数据插入到数据库中。
                    LogEntity entity = new LogEntity();
                    entity.setProject(request.project);
                    entity.setStore(request.logStore);
                    entity.setEndPoint(request.endpoint);
                    // Whatever request.tag holds is stored as the JSON string and is later fed
                    // back as the second StatisticRequest argument on retry.
                    entity.setJsonString(request.tag);
                    entity.setTimestamp(new Long(new Date().getTime()));
                    entity.setChannel(endpoint);
                    entity.setConfigInfo(JSON.toJSONString(request.config));
                    SLSDatabaseManager.logEntityDao().insert(entity);
                    SLSLog.logDebug("LOGClient 上传失败，插入数据库，logstore：" + request.logStore);
                }
                LogCallback<StatisticRequest, LogResponse> callback = callbacks.get(request);
                if (callback != null) {
                    // Exceptions thrown by the caller's callback are swallowed so they cannot
                    // escape into the producer's callback path.
                    try {
                        callback.onFailure(request, exception);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onSuccess(StatisticRequest request, LogResponse result) {
                LogCallback<StatisticRequest, LogResponse> callback = callbacks.get(request);
                if (callback != null) {
                    try {
                        callback.onSuccess(request, result);
                    } catch (Exception e) {
                    }
                }

            }
        };
    }

    /**
     * 上传日志到SLS
     *
     * @param config   配置参数
     * @param request  异步请求对象
     * @param callback 回调函数
     */
    public void send(LogStatisticConfig config, StatisticRequest request, LogCallback<StatisticRequest, LogResponse> callback) throws LogException {
        // Retried requests already carry a CachedLogCallback; sending them through cacheCallback
        // would insert a duplicate database row each time a retry failed.
        if (!request.fromCache) {
            callbacks.put(request, callback);
            producer.send(config, request, cacheCallback);
        } else {
            producer.send(config, request, callback);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
