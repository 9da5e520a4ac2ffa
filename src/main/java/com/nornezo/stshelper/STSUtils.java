/*
 * Drives token requests: init picks a backend from the config, getStsToken starts one request at a
 * time through it, and isTokenexpired judges the cached credentials. init must run before
 * getStsToken, since stsImpl and config are set only there. The loading flag and callback are
 * shared with the TokenCallback built around this object.
 */
package com.nornezo.stshelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nornezo.stshelper.Iinterface.ImplBase;
import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.bean.STSConfig;
import com.nornezo.stshelper.utils.STSLog;

import sts.callback.TokenCallback;
import sts.token.AssumeRoleImpl;
import sts.token.TvIdTokenImpl;

public class STSUtils {
    public Handler mainHandler;
    public CredentialsBean credentials;
    public STSConfig config;
    public ImplBase stsImpl;
    public boolean loading;
    public StsServerInterface callback;

    /**
     * A config with isWasuSTSServer selects TvIdTokenImpl, with a short toast when a context is
     * given; otherwise AssumeRoleImpl is used.
     */
    public void init(Context context, STSConfig config) {
        this.config = config;
        mainHandler = new Handler(Looper.getMainLooper());
        if (config.isWasuSTSServer()) {
            if (null != context) {
                Toast.makeText(context, "AcmeSTS服务目前只是测试状态！", Toast.LENGTH_SHORT).show();
            }
            STSLog.logInfo("connect acme server");
            stsImpl = new TvIdTokenImpl();
        } else {
            STSLog.logInfo("connect ali server");
            stsImpl = new AssumeRoleImpl();
        }

        STSLog.logInfo("STS VERSION = " + com.nornezo.stshelper.bean.Config.STS_VERSION);
    }

    public static boolean setLoading(STSUtils utils, boolean loading) {
        utils.loading = loading;
        return loading;
    }

    public void cancel() {
        this.callback = null;
    }

    // Requests a token unless a request is already in progress.
    public void getStsToken(final StsServerInterface callback) {

        // The newest callback replaces the stored one, even while a request is already running.
        this.callback = callback;

        if (loading) {
            STSLog.logInfo("is loading token !");
            return;
        }

        loading = true;
        stsImpl.assumeRole(config, new TokenCallback(this));
    }

    public boolean isTokenexpired() {
        if (credentials == null || credentials.getExpiration() == null) {
            //token 无效
            return true;
        }

        long now = System.currentTimeMillis();
        // Credentials count as expired within one minute of StsExpireTimeMs, e.g. 30 s left
        // returns true; the Expiration string is only checked for null.
        if (now <= 0 || credentials.StsExpireTimeMs <= 0 || credentials.StsExpireTimeMs - now <= 1
                * 60 * 1000) {
            //过期
            return true;
        }

        return false;
    }



}
