/*
 * Finishes the retry of one log record that was read back from the local database. On success it
 * deletes that record so later retry runs do not send it again. On failure it only logs the store
 * name, and the row stays stored for the next retry tick.
 */
package sls.logservice;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.db.SLSDatabaseManager;
import com.nornezo.log_service_base.db.bean.LogEntity;

import sls.callback.LogCallback;
import app.response.LogResponse;
import app.statistics.StatisticRequest;

public class CachedLogCallback implements LogCallback<StatisticRequest, LogResponse> {

    public final LogLock cacheManager;
    /**
     * The database row being retried; it is deleted only after its upload succeeds.
     */
    public final LogEntity entity;

    public CachedLogCallback(LogLock cacheManager, LogEntity entity) {
        this.cacheManager = cacheManager;
        this.entity = entity;
    }

    @Override
    public void onFailure(StatisticRequest request, LogException exception) {
        SLSLog.logError("send cached log failed, logStore：" + entity.getStore());
    }

    @Override
    public void onSuccess(StatisticRequest request, LogResponse result) {
        SLSDatabaseManager.logEntityDao().deleteRecordFromDB(entity);
    }
}
