/*
 * Runs on the LogService handler and uploads one Log. It wraps the log in a LogGroup labelled with
 * the IP, serializes the group to JSON, and sends it through the service's LogClient as a fresh,
 * non-cached request with an UploadCallback. A send exception is only logged.
 */
package sls.logservice;

import android.text.TextUtils;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.model.Log;
import com.nornezo.log_service_base.model.LogGroup;
import com.nornezo.log_service_base.model.LogStatisticConfig;

import app.statistics.StatisticRequest;

public class LogUploadTask implements Runnable {

    public final LogService service;
    public final String tag;
    public final Log log;
    public final String ip;

    public LogUploadTask(LogService service, String tag, Log log, String ip) {
        this.service = service;
        this.tag = tag;
        this.log = log;
        this.ip = ip;
    }

    @Override
    public void run() {
        LogStatisticConfig config = ConfigProvider.getConfig(tag);
        // An empty IP is replaced by " no ip ", so the group always carries a value.
        LogGroup logGroup = new LogGroup("sls", TextUtils.isEmpty(ip) ? " no ip " : ip);
        logGroup.PutLog(log);
        // 发送任务
        try {
            StatisticRequest sls_requst = new StatisticRequest(config, logGroup.LogGroupToJsonString(), false);
            service.logClient.send(config, sls_requst, new UploadCallback(service));
        } catch (LogException e) {
            SLSLog.logError("upload failed , LogException");
        }
    }
}
