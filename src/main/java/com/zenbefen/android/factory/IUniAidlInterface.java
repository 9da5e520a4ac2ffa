/*
 * Lists the calls one side makes to the other: reading config and an update bundle, praise and
 * favourite records passed as JSON strings, listener registration, events, sharing, navigation,
 * closing the app, speech playback control, and two entry points that take a message string. The
 * Stub only registers itself under DESCRIPTOR and resolves binders locally. It has no onTransact,
 * so no call can arrive through a real binder transaction.
 */
package com.zenbefen.android.factory;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The main process's interface to the uni-app process (the form aidl gives IUniAidlInterface.aidl);
 * the app runs both ends in one process here, so a binder is always its local Stub.
 */
public interface IUniAidlInterface extends IInterface {

    Bundle update() throws RemoteException;

    boolean savePraise(String json) throws RemoteException;

    boolean isPraise(String json) throws RemoteException;

    String checkPraise(String json) throws RemoteException;

    boolean saveFavor(String json) throws RemoteException;

    boolean removeFavor(String jsonStr) throws RemoteException;

    boolean isFavor(String jsonStr) throws RemoteException;

    String getAppConfig(String sign) throws RemoteException;

    void registerListener(IStateChangeListener listener) throws RemoteException;

    void unregisterListener(IStateChangeListener listener) throws RemoteException;

    void postEvent(String eventJson) throws RemoteException;

    void shareTo(String data) throws RemoteException;

    void navigateTo(String data) throws RemoteException;

    void closeCurrentApp() throws RemoteException;

    void speechPlay(String jsonStr) throws RemoteException;

    void speechPause() throws RemoteException;

    void speechResume() throws RemoteException;

    void speechStop() throws RemoteException;

    void speechDestroy() throws RemoteException;

    void initCCBCSdk(String msg) throws RemoteException;

    void intoCustomizedUniAppActivity(String msg) throws RemoteException;

    int speechStatus() throws RemoteException;

    abstract class Stub extends Binder implements IUniAidlInterface {
        private static final String DESCRIPTOR = "com.zenbefen.android.factory.IUniAidlInterface";

        public Stub() {
            // attachInterface is what lets queryLocalInterface on this binder return the Stub
            // itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUniAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Any binder that does not hold this Stub yields null instead of a proxy.
            if (iin instanceof IUniAidlInterface) {
                return (IUniAidlInterface) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
