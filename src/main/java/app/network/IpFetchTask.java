/*
 * Runs an IP-fetch Callable as a FutureTask and, on completion, stores the result in its IpCache
 * and hands it to an optional callback.
 */
package app.network;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.iface.IPInterface;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 获取 ip 任务
 *
 */
public class IpFetchTask extends FutureTask<String> {

    public final IPInterface callback;
    public final IpCache owner;

    public IpFetchTask(IpCache ipCache, Callable callable, IPInterface callback) {
        super(callable);
        this.owner = ipCache;
        this.callback = callback;
    }

    @Override
    public void done() {
        // On success the time is stamped before ip is set; any exception from get, such as the
        // fetch's own failure, is logged and the callback still receives an empty result.
        try {
            String ip = owner.task.get();
            owner.lastUpdateTime = System.currentTimeMillis();
            owner.ip = ip;
            if (callback != null) {
                callback.onResult(ip);
            }
        } catch (Exception e) {
            SLSLog.logInfo("IPService 获取ip 失败！");
            if (callback != null) {
                callback.onResult("");
            }
        }
    }
}
