/*
 * Declares three callbacks and a Stub that has the usual binder plumbing but no transaction code.
 * The Stub attaches itself under DESCRIPTOR, and asInterface resolves a binder only through
 * queryLocalInterface.
 */
package com.zenbefen.android.factory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The uni-app process's listener the main process calls back (the form aidl gives
 * IStateChangeListener.aidl); both ends run in one process here.
 */
public interface IStateChangeListener extends IInterface {

    void onLoginStatusChange() throws RemoteException;

    void onGetCommentContant(String contant) throws RemoteException;

    void onInitCCBSDK(String callbackId, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IStateChangeListener {
        private static final String DESCRIPTOR = "com.zenbefen.android.factory.IStateChangeListener";

        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface on this binder return
            // the Stub itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static IStateChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so this returns null rather
            // than a proxy.
            return iin instanceof IStateChangeListener ? (IStateChangeListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
