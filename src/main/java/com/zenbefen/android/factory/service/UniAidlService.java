/*
 * Serves the AIDL interface the client binds to. It forwards incoming calls to UniAppProcessMain
 * or UniAppInitUtil, and pushes selected event-bus events back to every registered
 * IStateChangeListener. Registration with EventUtil spans onCreate to onDestroy, so events are
 * relayed only while the service exists. onEventMainThread chooses the listener method from the
 * event's sign and action. sendDateToUniProcess then applies it to each listener in mListenerList.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenbefen.android.factory.IStateChangeListener;
import com.zenbefen.android.factory.IUniAidlInterface;
import com.zenbefen.android.factory.util.UniAppInitUtil;
import com.zenbefen.android.factory.util.aidl.UniAppProcessMain;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UniAidlService extends Service {

    public static final String TAG = "UniAidl";
    /**
     * Treated like the login actions: receiving it makes every listener re-pull its info.
     */
    private final static String BIND_SUCCESS = "MANDATORY_BIND_SUCCESS";

    /**
     * RemoteCallbackList tracks listeners by binder and drops any whose hosting process dies, so
     * clients that went away are cleaned up without calling unregisterListener.
     */
    private RemoteCallbackList<IStateChangeListener> mListenerList = new RemoteCallbackList<>();

    /**
     * The action applied to each listener; every implementation catches its own RemoteException,
     * so one failing listener does not stop the loop over the rest.
     */
    interface IBindistenters {
        void doListener(IStateChangeListener listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "server:[onCreate]");
        EventUtil.getInstance().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "server:[onBind]");
        // The system normally calls onBind once per distinct Intent and caches the result, so
        // clients binding with the same Intent share one MyUniBinder.
        return new MyUniBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i(TAG, "server:[onUnbind]");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "server:[onDestroy]");
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Runs on the main thread, which keeps broadcasts from overlapping; RemoteCallbackList rejects
     * a second beginBroadcast before finishBroadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        if (event == null || TextUtils.isEmpty(event.action)) {
            return;
        }
        LogUtil.d(TAG, String.format("server:[%s]", event.action));
        // Any of these three actions, whatever the sign, makes each client call update() again
        // through onLoginStatusChange.
        if (TextUtils.equals("AUTHORITY_LOGIN_SUCCESS", event.action) ||
                TextUtils.equals("AUTHORITY_PRMS_FAIL", event.action)
                || TextUtils.equals(BIND_SUCCESS, event.action)) {
            sendDateToUniProcess(new IBindistenters() {
                @Override
                public void doListener(IStateChangeListener listener) {
                    try {
                        listener.onLoginStatusChange();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (TextUtils.equals("readNewsService", event.sign) && TextUtils.equals(event.action, "readNews_finish_state")) {
            // Only the sign and action matter here; the event payload is not read.
            UniAppInitUtil.sendUniMPEvent("destoryaudio");
        } else if (TextUtils.equals("UNI_APP", event.sign) && TextUtils.equals(event.action, "UNI_APP_COMMENT_CONTANT")) {//获取评论内容
            // The payload must be a String; empty text is dropped without notifying any listener.
            String contant = (String) event.object;
            if (TextUtils.isEmpty(contant)) {
                return;
            }
            sendDateToUniProcess(new IBindistenters() {
                @Override
                public void doListener(IStateChangeListener listener) {
                    try {
                        listener.onGetCommentContant(contant);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (TextUtils.equals("UNI_APP", event.sign) && TextUtils.equals(event.action, "UNI_APP_CCB_CALLBACK")) {//建设银行sdk
            // The payload must be a Bundle; missing "callbackId" or "msg" keys reach the client as
            // null.
            Bundle bundle = (Bundle) event.object;
            sendDateToUniProcess(new IBindistenters() {
                @Override
                public void doListener(IStateChangeListener listener) {
                    try {
                        listener.onInitCCBSDK(bundle.getString("callbackId"), bundle.getString("msg"));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void sendDateToUniProcess(IBindistenters iBindistenters) {
        LogUtil.d(TAG, "server:[stateChange]");
        // beginBroadcast snapshots the current listeners and returns their count; finishBroadcast
        // must follow every begin, even when the count is zero.
        final int N = mListenerList.beginBroadcast();
        IStateChangeListener listener;
        for (int i = 0; i < N; i++) {
            listener = mListenerList.getBroadcastItem(i);
            if (listener != null) {
                iBindistenters.doListener(listener);
            }
        }
        mListenerList.finishBroadcast();
    }

    /**
     * Calls arriving from another process run on binder threads, not the main thread. Most methods
     * forward to UniAppProcessMain. The listener methods manage mListenerList, and closeCurrentApp
     * goes to UniAppInitUtil.
     */
    class MyUniBinder extends IUniAidlInterface.Stub {
        @Override
        public Bundle update() throws RemoteException {
            LogUtil.i(TAG, "server:[update]");
            return UniAppProcessMain.generalInfo();
        }

        @Override
        public boolean savePraise(String json) throws RemoteException {
            LogUtil.i(TAG, "server:[savePraise]" + json);
            return UniAppProcessMain.savePraise(json);
        }

        @Override
        public boolean isPraise(String json) throws RemoteException {
            LogUtil.i(TAG, "server:[isPraise]" + json);
            return UniAppProcessMain.isPraise(json);
        }

        @Override
        public String checkPraise(String json) throws RemoteException {
            LogUtil.i(TAG, "server:[checkPraise]" + json);
            return UniAppProcessMain.checkPraise(json);
        }

        @Override
        public boolean saveFavor(String json) throws RemoteException {
            LogUtil.i(TAG, "server:[saveFavor]" + json);
            return UniAppProcessMain.favor(json);
        }

        @Override
        public boolean removeFavor(String jsonStr) throws RemoteException {
            LogUtil.i(TAG, "server:[removeFavor]" + jsonStr);
            return UniAppProcessMain.removeFavor(jsonStr);
        }

        @Override
        public boolean isFavor(String jsonStr) throws RemoteException {
            LogUtil.i(TAG, "server:[isFavor]" + jsonStr);
            return UniAppProcessMain.isFavor(jsonStr);
        }

        @Override
        public String getAppConfig(String sign) throws RemoteException {
            LogUtil.i(TAG, "server:[getAppConfig]" + sign);
            return UniAppProcessMain.getAppConfig(sign);
        }

        @Override
        public void registerListener(IStateChangeListener listener) throws RemoteException {
            LogUtil.i(TAG, "server:[registerListener]");
            // The client registers its Stub on connect; broadcasts reach it only after this call.
            mListenerList.register(listener);
        }

        @Override
        public void unregisterListener(IStateChangeListener listener) throws RemoteException {
            LogUtil.i(TAG, "server:[unregisterListener]");
            // RemoteCallbackList matches by binder, so passing the same Stub object the client
            // registered removes it.
            mListenerList.unregister(listener);
        }

        @Override
        public void postEvent(String eventJson) throws RemoteException {
            LogUtil.i(TAG, "server:[postEvent]");
            UniAppProcessMain.postEvent(eventJson);
        }

        @Override
        public void shareTo(String data) throws RemoteException {
            LogUtil.i(TAG, "server:[shareTo]" + data);
            UniAppProcessMain.shareTo(data);
        }

        @Override
        public void navigateTo(String data) throws RemoteException {
            LogUtil.i(TAG, "server:[navigateTo]" + data);
            // Strips every "NaN" substring before navigating, e.g. "page?id=NaN" becomes
            // "page?id="; null or empty data is passed on unchanged.
            if(!TextUtils.isEmpty(data) && data.contains("NaN")) {
                UniAppProcessMain.navigateTo(data.replace("NaN", ""));
            } else {
                UniAppProcessMain.navigateTo(data);
            }
        }

        @Override
        public void closeCurrentApp() throws RemoteException {
            LogUtil.i(TAG, "server:[closeCurrentApp]");
            UniAppInitUtil.closeCurrentApp();
        }

        @Override
        public void speechPlay(String jsonStr) throws RemoteException {
            LogUtil.i(TAG, "server:[speechPlay]" + jsonStr);
            UniAppProcessMain.speechPlay(jsonStr);
        }

        @Override
        public void speechPause() throws RemoteException {
            LogUtil.i(TAG, "server:[speechPause]");
            UniAppProcessMain.speechPause();
        }

        @Override
        public void speechResume() throws RemoteException {
            LogUtil.i(TAG, "server:[speechResume]");
            UniAppProcessMain.speechResume();
        }

        @Override
        public void speechStop() throws RemoteException {
            LogUtil.i(TAG, "server:[speechStop]");
            UniAppProcessMain.speechStop();
        }

        @Override
        public void speechDestroy() throws RemoteException {
            LogUtil.i(TAG, "server:[speechDestroy]");
            UniAppProcessMain.speechDestroy();
        }

        @Override
        public void initCCBCSdk(String msg) throws RemoteException {
            UniAppProcessMain.initCCBCSdk(msg);
        }

        @Override
        public void intoCustomizedUniAppActivity(String msg) throws RemoteException {
            UniAppProcessMain.intoCustomizedUniAppActivity(msg);
        }

        @Override
        public int speechStatus() throws RemoteException {
            LogUtil.i(TAG, "server:[speechDestroy]");
            return UniAppProcessMain.speechStatus();
        }
    }
}
