/*
 * Binder code for two requests, each carrying a method name, an argument string and an optional
 * HooAidlCallback. Stub receives: asInterface picks a local object or a Proxy, and onTransact
 * unpacks each request and calls the matching method. Proxy sends: both methods share one helper
 * that packs the same three values. The reply carries only success or an exception; any result
 * travels back later through the callback binder.
 */
package com.zenbefen.android.lib_architecture.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * HooService's AIDL interface, written as the aidl tool generates it: a caller in another process asks
 * the app to call a Flutter method or a host expand method, and gets the answer through HooAidlCallback.
 */
public interface HooAidlInterface extends IInterface {

    void callFlutter(String methodName, String arguments, HooAidlCallback callback) throws RemoteException;

    void callHooExpandMethod(String methodName, String arguments, HooAidlCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements HooAidlInterface {
        private static final String DESCRIPTOR = "com.zenbefen.android.lib_architecture.framework.HooAidlInterface";
        static final int TRANSACTION_callFlutter = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, one per method in declaration order.
         * Both processes must number them alike, so a new method takes the next number.
         */
        static final int TRANSACTION_callHooExpandMethod = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A binder from this process is returned as the object itself, so calls
         * run directly on the caller's thread; any other binder is wrapped in a Proxy.
         */
        public static HooAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HooAidlInterface) {
                return (HooAidlInterface) iin;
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
                case TRANSACTION_callFlutter: {
                    // Checks the token first, then reads the fields in the order Proxy writes
                    // them: name, arguments, callback binder. Reading them in any other order
                    // would misread the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    String methodName = data.readString();
                    String arguments = data.readString();
                    // A null binder yields a null callback, since the sender may pass none.
                    HooAidlCallback callback = HooAidlCallback.Stub.asInterface(data.readStrongBinder());
                    this.callFlutter(methodName, arguments, callback);
                    // Written only after the method returns; because the proxy transacts
                    // synchronously, a slow implementation holds the caller that long.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callHooExpandMethod: {
                    data.enforceInterface(DESCRIPTOR);
                    String methodName = data.readString();
                    String arguments = data.readString();
                    HooAidlCallback callback = HooAidlCallback.Stub.asInterface(data.readStrongBinder());
                    this.callHooExpandMethod(methodName, arguments, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements HooAidlInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void callFlutter(String methodName, String arguments, HooAidlCallback callback) throws RemoteException {
                transact(TRANSACTION_callFlutter, methodName, arguments, callback);
            }

            @Override
            public void callHooExpandMethod(String methodName, String arguments, HooAidlCallback callback) throws RemoteException {
                transact(TRANSACTION_callHooExpandMethod, methodName, arguments, callback);
            }

            private void transact(int code, String methodName, String arguments, HooAidlCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // For example, callFlutter("a", "b", cb) writes the token, "a", "b" and cb's
                    // binder, then sends them under TRANSACTION_callFlutter; onTransact reads them
                    // back in that order.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(methodName);
                    data.writeString(arguments);
                    // Writes a null binder when no callback is given.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception that the receiving side wrote in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
