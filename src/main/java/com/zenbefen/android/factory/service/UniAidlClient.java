/*
 * Keeps one client connection to the app's own AIDL service and receives that service's state
 * callbacks. connect binds asynchronously. onServiceConnected then registers
 * onStateChangeListener, refreshes UniAppProcessUni from service.update() and fires the one-shot
 * connect callback. Listener calls from the service refresh that data or hand results to static
 * HGUniMPModule callbacks, each cleared after one use. unregister runs on disconnection or when a
 * dead binder is found, and drops the service, the callbacks and the singleton.
 */
package com.zenbefen.android.factory.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenbefen.android.factory.IStateChangeListener;
import com.zenbefen.android.factory.IUniAidlInterface;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.extension.module.HGUniMPModule;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.aidl.UniAppProcessUni;
import com.zenbefen.android.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAidlClient implements ServiceConnection {

    private static final String TAG = "UniAidl";

    public static UniAidlClient getInstance() {
        if (instance == null) {
            instance = new UniAidlClient();
        }
        return instance;
    }

    private static UniAidlClient instance;

    private IUniAidlInterface service;

    private UniAidlCallback connectCallback = null, stateChangeCallback = null;

    /**
     * bindService is asynchronous, so before a connection exists this starts a bind and still
     * returns the current service, which is null until onServiceConnected has run.
     */
    public IUniAidlInterface getService() {
        if (!isConnected()) {
            connect(BaseApplication.getInstance());
        }
        LogUtil.i(TAG, "server:[onCreate]");
        return service;
    }

    public void setStateChangeCallBack(UniAidlCallback stateChangeCallBack) {
        this.stateChangeCallback = stateChangeCallBack;
    }

    public UniAidlClient setConnectCallBack(UniAidlCallback connectCallback) {
        this.connectCallback = connectCallback;
        return instance;
    }

    /**
     * Finding a dead binder has a side effect: unregister clears the callbacks and the singleton.
     */
    public boolean isConnected() {
        if (service == null) return false;
        if (!service.asBinder().isBinderAlive()) {
            unregister();
            return false;
        }
        return true;
    }

    public void connect(Context mContext) {
        // Already bound, so onServiceConnected will not fire again; the pending connect callback
        // runs here instead.
        if (isConnected()) {
            if (connectCallback != null) {
                connectCallback.callBack();
                connectCallback = null;
            }
            return;
        }
        Intent intent = new Intent();
        // Setting the package restricts the bind to a service of this app with this action; from
        // Android 5.0, binding with an implicit service Intent is rejected.
        intent.setAction("com.zenbefen.android.factory.unimp.aidl");
        intent.setPackage(Util.getPackageName(mContext));
        mContext.bindService(intent, UniAidlClient.getInstance(), Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context mContext) {
        if (service != null) {
            mContext.unbindService(UniAidlClient.getInstance());
        }
    }

    public void unregister() {
        LogUtil.i(TAG, "client:[unregister]");
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                service.unregisterListener(onStateChangeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        connectCallback = null;
        stateChangeCallback = null;
        service = null;
        // Once the singleton is cleared, the next getInstance creates a new client, and anyone
        // still holding the old object works with a detached one.
        instance = null;
    }

    private final IStateChangeListener onStateChangeListener = new IStateChangeListener.Stub() {
        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            super.linkToDeath(recipient, flags);
            LogUtil.e(TAG, "client:[linkToDeath]");
        }

        @Override
        public boolean pingBinder() {
            return super.pingBinder();
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            return super.unlinkToDeath(recipient, flags);
        }

        @Override
        public void onLoginStatusChange() throws RemoteException {
            LogUtil.i(TAG, "client:[onLoginStatusChange]");
            // The shared info bundle is pulled again before the callback runs, so the callback
            // sees data that is current after the login change; the callback fires once.
            if (service != null) {
                try {
                    UniAppProcessUni.updateInfo(service.update());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (stateChangeCallback != null) {
                    LogUtil.i(TAG, "client:[stateChangeCallback callBack]");
                    stateChangeCallback.callBack();
                    stateChangeCallback = null;
                } else {
                    LogUtil.i(TAG, "client:[stateChangeCallback NULL ]");
                }
            }
        }

        @Override
        public void onGetCommentContant(String contant) throws RemoteException {
            // Passes the comment text to the waiting module callback once, then clears it, so
            // later deliveries are ignored until a new callback is set.
            if (HGUniMPModule.getCommentCallback != null) {
                LogUtil.i(TAG, "server:[UNI_APP_COMMENT_CONTANT]11111" + contant);
                HGUniMPModule.getCommentCallback.invoke(contant);
                HGUniMPModule.getCommentCallback = null;
            }
        }

        @Override
        public void onInitCCBSDK(String callbackId, String msg) throws RemoteException {
            if (HGUniMPModule.initCCBSDKCallback != null) {
                LogUtil.i(TAG, "server:[UNI_APP_CCB_CALLBACK]11111" + "callbackId = " + callbackId + "msg = " + msg);
                // callbackId and msg go to the module callback as one JSON string; if building it
                // fails, the callback stays set.
                JSONObject object = new JSONObject();
                try {
                    object.put("callbackId", callbackId);
                    object.put("msg", msg);
                    HGUniMPModule.initCCBSDKCallback.invoke(object.toString());
                    HGUniMPModule.initCCBSDKCallback = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        LogUtil.e(TAG, "client:[onServiceConnected]");
        // Registration and the first info pull share one try, so a registration failure skips the
        // refresh; the connect callback still fires afterwards.
        service = IUniAidlInterface.Stub.asInterface(binder);
        try {
            service.registerListener(onStateChangeListener);
            UniAppProcessUni.updateInfo(service.update());
        } catch (RemoteException e) {
            LogUtil.e(TAG, "client:[onServiceConnected] RemoteException : " + e.getMessage());
            e.printStackTrace();
        }
        if (connectCallback != null) {
            connectCallback.callBack();
            connectCallback = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.i(TAG, "client:[onServiceDisconnected]");
        // Called when the service's process dies or is killed; with everything cleared, the next
        // connect through getInstance binds again from scratch.
        unregister();
    }
}
