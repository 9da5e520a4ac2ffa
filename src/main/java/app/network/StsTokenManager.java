/*
 * Hands out STS token requests through one shared STSUtils. When ParallelismConfig.isParallelism
 * is set, callbacks are queued in pendingCallbacks, and each call starts a fetch. That fetch's
 * success or failure goes to every callback queued at that moment, and the queue then starts empty
 * again. Otherwise each callback goes straight to STSUtils. Nothing happens until inited is true.
 */
package app.network;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.model.ParallelismConfig;
import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.CredentialsBean;

import java.util.ArrayList;
import java.util.List;

import sls.logservice.LogLock;

/**
 * sts 请求分发器
 *
 * 控制并发的 sts 的请求
 */
public class StsTokenManager {

    public static StsTokenManager instance;
    public List<StsServerInterface> pendingCallbacks = new ArrayList<>();
    public boolean inited = false;
    public int maxListSize = 0;
    public STSUtils stsUtils;

    /**
     * Creates the shared instance on first call, locking on LogLock.class so concurrent first
     * calls create only one.
     */
    public static StsTokenManager getInstance(){
        synchronized (LogLock.class){
            if(instance == null){
                instance = new StsTokenManager();
            }
        }
        return instance;
    }

    public StsTokenManager(){
        stsUtils = new STSUtils();
    }

    /**
     * 获取 sts token，并发模式下统一分发回调
     */
    public void requestToken(StsServerInterface callback){
        if(!inited){
            SLSLog.logError("StsUtils not inited ! just return");
            return;
        }
        if(ParallelismConfig.isParallelism){
            if(callback != null){
                synchronized (this){
                    pendingCallbacks.add(callback);
                    // Past maxListSize the oldest queued callback is dropped and never notified;
                    // with maxListSize 2, a third add removes the first.
                    if(pendingCallbacks.size() > maxListSize){
                        pendingCallbacks.remove(0);
                    }
                }
            }
            // Each call starts its own fetch, so concurrent calls cause several fetches; the first
            // to finish notifies all queued callbacks, and later ones find only callbacks added
            // since.
            stsUtils.getStsToken( new StsServerInterface() {
                @Override
                public void getTokenSuccess(CredentialsBean credentials) {
                    // The list is taken and replaced under the lock, then iterated outside it.
                    List<StsServerInterface> callbacks;
                    synchronized (StsTokenManager.this){
                        callbacks = pendingCallbacks;
                        pendingCallbacks = new ArrayList<>();
                    }
                    for(StsServerInterface currentCallback :callbacks){
                        currentCallback.getTokenSuccess(credentials);
                    }
                }

                @Override
                public void getTokenFailed(String code, String message) {
                    List<StsServerInterface> callbacks;
                    synchronized (StsTokenManager.this){
                        callbacks = pendingCallbacks;
                        pendingCallbacks = new ArrayList<>();
                    }
                    for(StsServerInterface currentCallback :callbacks){
                        currentCallback.getTokenFailed(code,message);
                    }
                }
            });
            // 回调先加入列表，拿到结果后统一回调
        }else{
            // Here the callback goes to STSUtils directly, without queuing.
            stsUtils.getStsToken(callback);
        }
    }
}
