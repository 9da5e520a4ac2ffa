/*
 * Binder code for a callback that carries one string. Stub is the receiving side: asInterface
 * returns a local object directly or wraps a remote binder in a Proxy, and onTransact unpacks
 * incoming calls. Proxy is the sending side: it writes the interface token and the string into a
 * Parcel and transacts synchronously. Both ends must agree on DESCRIPTOR and the transaction code.
 */
package com.zenbefen.android.lib_architecture.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of HooService's AIDL interface, written as the aidl tool generates it: the result of a call
 * made through HooAidlInterface comes back as one String.
 */
public interface HooAidlCallback extends IInterface {

    void callback(String result) throws RemoteException;

    abstract class Stub extends Binder implements HooAidlCallback {
        private static final String DESCRIPTOR = "com.zenbefen.android.lib_architecture.framework.HooAidlCallback";
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A binder from this process returns the implementing object itself, so
         * calls skip parceling; any other binder is wrapped in a Proxy.
         */
        public static HooAidlCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HooAidlCallback) {
                return (HooAidlCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_callback:
                    // Rejects a parcel whose interface token doesn't match DESCRIPTOR, then reads
                    // the string in the order Proxy wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    this.callback(data.readString());
                    // Marks success so that readException on the calling side returns normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements HooAidlCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void callback(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // Flags 0 makes the call synchronous: the caller blocks until the other side's
                    // callback method returns.
                    mRemote.transact(TRANSACTION_callback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Runs even when transact throws, so both pooled parcels are always returned.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
