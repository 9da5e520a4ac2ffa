/*
 * Entry point for sending logs. init prepares the LogClient, the database cache with its retry
 * timer, the STS credentials and the Handler that runs uploads. send turns a Log into an upload
 * once an IP address is known: either from a remote server, reused for thirty minutes, or from a
 * local non-IPv6 address other than 127.0.0.1. sendWithIp then posts a LogUploadTask to the
 * handler. While the STS token is expired, it instead parks the log in pendingCaches and posts all
 * parked logs once a new token arrives. send must come after init, since it returns at once until
 * initialized is set.
 */
package sls.logservice;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.db.SLSDatabaseManager;
import com.nornezo.log_service_base.iface.IPInterface;
import com.nornezo.log_service_base.model.Log;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.log_service_base.model.STSCacheBean;
import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.bean.STSConfig;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sls.auth.StsCredentials;
import app.network.IpCache;
import app.network.IpFetchTask;
import app.network.StsTokenManager;
import sls.utils.CodecUtils;

public class LogService {

    public static LogService instance;
    public LogClient logClient;

    public Handler handler;
    public boolean stsEnabled;
    public boolean initialized = false;
    //暂存STS的数据，已备重新获取后进行上传
    public List<STSCacheBean> pendingCaches = new ArrayList<>();

    public LogService() {
    }

    public static LogService getInstance() {
        synchronized (LogService.class) {
            if (instance == null) {
                instance = new LogService();
            }
        }
        return instance;
    }

    /**
     * The cache step runs on every call until the database reports itself initialized, but the STS
     * and handler setup run only on the first call.
     */
    public void init(Context context, String tag) {
        LogStatisticConfig config = ConfigProvider.getConfig(tag);
        STSConfig stsConfig = config.getStsConfig();
        // The tag doubles as the LogClient endpoint, which in turn becomes the channel stored on
        // cached entries.
        if (logClient == null) {
            logClient = new LogClient(tag, context.getApplicationContext());
        }

        //缓存初始化
        if (config.isCacheEnable() && !SLSDatabaseManager.isInited()) {
            try {
                SLSDatabaseManager.init(context, config.isInMemoryDatabase());
                long retry_time_interval = config.getRetry_time_interval(); //缓存重试时间
                SLSLog.logDebug("Cache 只接受第一次传入的间隔值，当前有效值：" + retry_time_interval);
                LogLock
                    lock = LogLock.getInstance(logClient, config.isSTSEnable());
                lock.retryInterval = retry_time_interval;
                lock.timer = new Timer();
                TimerTask task = lock.new CacheRetryTask(lock);
                // The first run comes one retry interval after scheduling, and later runs come
                // every interval after that.
                lock.timer.schedule(task, lock.retryInterval, lock.retryInterval);
            } catch (Exception e) {
                SLSLog.logError("数据库缓存初始化错误");
            }
        }

        if (initialized) {
            SLSLog.logInfo("LogService 已经发生初始化，sts 相关配置不再生效，以第一次为准！");
            return;
        }
        //存储状态
        this.stsEnabled = config.isSTSEnable();
        //配置sts
        if (this.stsEnabled) {
            StsTokenManager tokenManager = StsTokenManager.getInstance();
            int max = config.getMaxWaitLogLength();
            // Token manager settings, including maxListSize, are kept from whichever caller
            // initialized it first.
            if (tokenManager.inited) {
                SLSLog.logDebug("sts 已经初始化");
            } else {
                tokenManager.inited = true;
                tokenManager.stsUtils.init(context, stsConfig);
                tokenManager.maxListSize = max;
            }
        }
        // Uploads run either on a dedicated HandlerThread named after the tag or on the main
        // looper; in both cases every LogUploadTask is posted to this handler.
        if (config.isSubThreadUpload()) {
            HandlerThread thread = new HandlerThread("sls" + tag);
            thread.start();
            handler = new Handler(thread.getLooper());
            SLSLog.logInfo("upload with sub thread");
        } else {
            handler = new Handler(Looper.getMainLooper());
            SLSLog.logInfo("upload with main thread");
        }
        // Set last, so that send keeps dropping logs until the handler exists.
        this.initialized = true;
        SLSLog.logInfo("SLS BASE VERSION = 1.0.18");
    }

    /**
     * 发送日志
     *
     * @param tag LogStatisticTag
     * @param log log日志对象
     */
    public void send(final String tag, final Log log) {
        // Logs sent before init are dropped, not queued.
        if (!this.initialized) {
            return;
        }
        //空数据不上传，log为空或log structure内容为空，直接拦截掉，不去读取ip或者调用任务
        if (log == null || log.GetContent().size() == 0) {
            return;
        }

        LogStatisticConfig config = ConfigProvider.getConfig(tag);
        boolean remoteIp = config.isRemoteIP();
        String remoteIpServer = config.getRemoteIpServer();

        //当需要且服务器地址不为空的时候，去获取远端的IP地址
        if (remoteIp && !TextUtils.isEmpty(remoteIpServer)) {
            //从服务器获取ip地址
            try {
                if (IpCache.instance == null) {
                    IpCache.instance = new IpCache();
                }
                IpCache ipCache = IpCache.instance;
                IPInterface ipCallback = new IPInterface() {
                    @Override
                    public void onResult(String ip) {
                        sendWithIp(tag, log, ip);
                    }
                };
                //缓存的IP在30分钟内有效
                if (ipCache.lastUpdateTime > 0L && !TextUtils.isEmpty(ipCache.ip)
                    && System.currentTimeMillis() - ipCache.lastUpdateTime < 1800000L) {
                    // Example: an IP fetched 600000 ms ago is under 1800000 ms and is reused at
                    // once, while one fetched 1900000 ms ago triggers a new fetch.
                    ipCallback.onResult(ipCache.ip);
                } else {
                    // Otherwise a new single-thread executor runs an IpFetchTask, which is handed
                    // the fetcher and ipCallback, and ipCallback forwards the result to
                    // sendWithIp.
                    ExecutorService service = Executors.newSingleThreadExecutor();
                    IpCache.HttpFetcher ipRequest = ipCache.new HttpFetcher(remoteIpServer);
                    service.execute(ipCache.task = new IpFetchTask(ipCache, ipRequest, ipCallback));
                }
            } catch (Exception e) {
                //如果远端IP获取失败，则直接上传
                SLSLog.logInfo("获取IP 失败！！");
                // Any exception while setting up the fetch still uploads the log with an empty IP,
                // which LogUploadTask labels " no ip ".
                sendWithIp(tag, log, "");
            }
        } else {
            //请求头：从本地获取ip地址
            String ip = "";
            // The local address is looked up once per process and kept in CodecUtils.localIp;
            // setting "n/a" first means a failed or empty scan is not repeated on later sends.
            if (TextUtils.isEmpty(CodecUtils.localIp)) {
                CodecUtils.localIp = "n/a";
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                            enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!(inetAddress instanceof Inet6Address)
                                && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                                ip = inetAddress.getHostAddress();
                                CodecUtils.localIp = ip;
                                // This break leaves only the inner loop, so a matching address on
                                // a later interface overwrites the value.
                                break;
                            }
                        }
                    }
                } catch (SocketException e) {
                    SLSLog.logInfo("get Ip error! SocketException");
                }
                // Reads back the cached value, which is still "n/a" if no address matched.
                ip = CodecUtils.localIp;
            } else {
                ip = CodecUtils.localIp;
            }
            //本地IP地址获取并进行处理
            sendWithIp(tag, log, ip);
        }
    }

    public final void sendWithIp(final String tag, final Log log, final String ip) {
        // While STS is enabled and the token has expired, the log waits in pendingCaches instead
        // of being posted.
        if (this.stsEnabled && StsTokenManager.getInstance().stsUtils.isTokenexpired()) {
            // Adding to pendingCaches here and swapping the list in the token callback both lock
            // this instance.
            synchronized (this) {
                pendingCaches.add(new STSCacheBean(tag, log, ip));
                LogStatisticConfig config = ConfigProvider.getConfig(tag);
                int max = config.getMaxWaitLogLength();
                // Only one entry is added per call, so at most one is removed. Example: with max 2
                // and three pending entries, the oldest is dropped and the two newest remain.
                if (pendingCaches.size() > max) {
                    pendingCaches.remove(0);
                    SLSLog.logInfo("LogService 超容移除第一条");
                }
            }
            // A token is requested on every call that parks a log, so several requests can be
            // outstanding at once.
            StsTokenManager.getInstance().requestToken(new StsServerInterface() {
                @Override
                public void getTokenSuccess(CredentialsBean credentialsBean) {
                    SLSLog
                        .logInfo("获取sts成功， 过期时间：" + credentialsBean.StsExpireTimeMs);
                    if (logClient != null) {
                        StsCredentials credentials = new StsCredentials(
                            credentialsBean.getAccessKeyId(),
                            credentialsBean.getAccessKeySecret(),
                            credentialsBean.getSecurityToken());
                        if (logClient.producer != null) {
                            // The new credentials are set on the producer before the parked logs
                            // are posted.
                            logClient.producer.credentials = credentials;
                        }
                    }
                    synchronized (LogService.this) {
                        for (STSCacheBean bean : pendingCaches) {
                            // Parked logs are posted in the order they arrived; the list is then
                            // replaced rather than cleared.
                            handler.post(new LogUploadTask(LogService.this, bean.channel, bean.log, bean.ip));
                        }
                        pendingCaches = new ArrayList<>();
                    }
                }

                @Override
                public void getTokenFailed(String code, String msg) {
                    // When the token request fails, parked logs stay in pendingCaches until a
                    // later request succeeds.
                    SLSLog.logInfo("获取sts失败！code = " + code + " , msg = " + msg);
                }
            });
        } else {
            handler.post(new LogUploadTask(this, tag, log, ip));
        }
    }
}
