/*
 * Holds the single retry scheduler for uploads that failed and were saved to the local database.
 * LogService creates it once through getInstance and schedules a CacheRetryTask on its timer. Each
 * run checks the network, refreshes STS credentials if they have expired, and otherwise resends
 * every stored record through the LogClient. Each record is sent with a CachedLogCallback, which
 * deletes the row once the upload succeeds.
 */
package sls.logservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.db.SLSDatabaseManager;
import com.nornezo.log_service_base.db.bean.LogEntity;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.CredentialsBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sls.auth.StsCredentials;
import app.network.StsTokenManager;
import app.statistics.StatisticRequest;

public class LogLock {

    public static LogLock instance;
    public LogClient client;
    public boolean stsEnabled;
    public Timer timer;
    // 缓存重试的间隔时长
    public long retryInterval = FIVE_MINUTES_IN_MILLIS;
    private static final long FIVE_MINUTES_IN_MILLIS = 5 * 60 * 1000;

    public LogLock(LogClient client, boolean stsEnabled) {
        this.client = client;
        this.stsEnabled = stsEnabled;
    }

    /**
     * The first call fixes the client and the STS flag; later calls return the existing instance
     * and ignore their arguments.
     */
    public static LogLock getInstance(LogClient client, boolean stsEnabled) {
        synchronized (LogLock.class) {
            if (instance == null) {
                instance = new LogLock(client, stsEnabled);
            }
        }
        return instance;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Cancelling stops further retry runs, and clearing the field marks that no timer is
        // active.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 缓存的处理，弱引用的回收机制，防止内存泄露
    public class CacheRetryTask extends TimerTask {

        public WeakReference<LogLock> managerRef;

        public CacheRetryTask(LogLock manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void run() {
            // A run does nothing once the weakly held manager has been collected.
            if (managerRef.get() == null) {
                return;
            }
            // check network
            ConnectivityManager connectivityManager = (ConnectivityManager) managerRef.get().client.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            // Without an active or connecting network the run is skipped, and the records wait for
            // the next tick.
            boolean availableNetwork = networkinfo != null && networkinfo.isConnectedOrConnecting();
            if (!availableNetwork) {
                return;
            }
            // An expired token triggers a refresh and ends this run, so stored records are retried
            // on the next tick with the new credentials; stsEnabled and client here are the
            // enclosing LogLock's fields.
            if (stsEnabled && StsTokenManager.getInstance().stsUtils.isTokenexpired()) {
                SLSLog.logDebug("CacheManager Tokenexpired ! just reFresh!");
                StsTokenManager.getInstance().requestToken(new StsServerInterface() {
                    @Override
                    public void getTokenSuccess(CredentialsBean credentialsBean) {
                        if (credentialsBean != null && client != null) {
                            StsCredentials credentials = new StsCredentials(credentialsBean.getAccessKeyId(), credentialsBean.getAccessKeySecret(), credentialsBean.getSecurityToken());
                            if (client.producer != null) {
                                client.producer.credentials = credentials;
                            }
                        }
                    }

                    @Override
                    public void getTokenFailed(String code, String msg) {
                    }
                });
                return;
            }
            // 读取数据库的数据
            LogLock manager = managerRef.get();
            // Rows are removed only by CachedLogCallback on success, so a record that keeps
            // failing is sent again on every tick.
            List<LogEntity> entityList = SLSDatabaseManager.logEntityDao().queryRecordFromDB();
            for (LogEntity entity : entityList) {
                // Errors are caught per row, so one bad config JSON or one failed send does not
                // stop the remaining rows.
                try {
                    LogStatisticConfig config = JSON.parseObject(entity.getConfigInfo(), LogStatisticConfig.class);
                    StatisticRequest request = new StatisticRequest(config, entity.getJsonString(), true);
                    manager.client.send(config, request, new CachedLogCallback(manager, entity));
                } catch (LogException e) {
                    SLSLog.logError("fetchDataFromDB cache config LogException !");
                } catch (JSONException e) {
                    SLSLog.logError("fetchDataFromDB cache config JSONException !");
                } catch (Exception ex) {
                    SLSLog.logError("fetchDataFromDB cache config Exception !");
                }
            }
        }
    }
}
