/*
 * Final callback for fresh uploads, reached through LogClient's cache callback. It only logs
 * success or failure, and it does not keep the LogService it is given.
 */
package sls.logservice;

import com.nornezo.log_service_base.SLSLog;

import sls.callback.LogCallback;
import app.response.LogResponse;
import app.statistics.StatisticRequest;

public class UploadCallback implements LogCallback<StatisticRequest, LogResponse> {


    public UploadCallback(LogService logService) {
    }


    @Override
    public void onFailure(StatisticRequest loghubRequest, LogException e) {
        SLSLog.logError("upload failed , exception = "+e.getMessage());
    }

    @Override
    public void onSuccess(StatisticRequest loghubRequest, LogResponse logHubResponse) {
        SLSLog.logInfo("upload success");
    }
}
