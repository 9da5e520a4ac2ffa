/*
 * Written as the AIDL compiler writes IpcCallbacks.aidl (the .aidl file is not in the tree).
 * The answer channel of a call between the applet side and the host side.
 */
package com.syvonix.lib.applet.ipc;

/**
 * Three one-way answers to a call, success with a string, error with a code and message, or
 * cancel; Stub receives them as a Binder and Proxy sends them through a remote one.
 */
public interface IpcCallbacks extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.syvonix.lib.applet.ipc.IpcCallbacks
  {
    /**
     * Proxy writes this as the interface token of every call, and onTransact's enforceInterface
     * checks it, so both sides must carry the same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.syvonix.lib.applet.ipc.IpcCallbacks";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR makes queryLocalInterface return it, which lets
      // asInterface hand back the object itself instead of a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.syvonix.lib.applet.ipc.IpcCallbacks interface,
     * generating a proxy if needed.
     */
    public static com.syvonix.lib.applet.ipc.IpcCallbacks asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface rather than a Proxy around nothing.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.syvonix.lib.applet.ipc.IpcCallbacks))) {
        return ((com.syvonix.lib.applet.ipc.IpcCallbacks)iin);
      }
      // The binder lives elsewhere, so each call is marshalled by Proxy and sent through transact.
      return new com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // This query carries no interface token, so it is answered with the descriptor before any
        // token check runs.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_onSuccess:
        {
          // A parcel whose token differs from DESCRIPTOR is rejected here, before any argument is
          // read.
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          this.onSuccess(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // Arguments are read in the order Proxy wrote them, the int code first and then the
          // message; swapping either side breaks the pairing.
          _arg0 = data.readInt();
          String _arg1;
          _arg1 = data.readString();
          this.onError(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onCancel:
        {
          data.enforceInterface(descriptor);
          this.onCancel();
          reply.writeNoException();
          break;
        }
        default:
        {
          // Codes outside the three calls go to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements com.syvonix.lib.applet.ipc.IpcCallbacks
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onSuccess(String result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(result);
          // Flags 0 make this a blocking call that waits for the reply, and readException then
          // rethrows an exception the receiving side wrote instead of writeNoException.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // The finally block returns both parcels to the pool even when transact or readException
          // throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onError(int code, String message) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(code);
          _data.writeString(message);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCancel() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCancel, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Stub's switch and Proxy share these codes, offsets 0 to 2 from FIRST_CALL_TRANSACTION, so
     * reordering them changes which method a peer built separately runs.
     */
    static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onCancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  /** A callback whose error and cancel answers are optional to handle. */
  public static abstract class ResultCallback extends Stub
  {
    /**
     * Subclasses need only onSuccess; error and cancel answers end here and are dropped.
     */
    @Override public void onError(int code, String message) throws android.os.RemoteException
    {
    }
    @Override public void onCancel() throws android.os.RemoteException
    {
    }
  }
  public void onSuccess(String result) throws android.os.RemoteException;
  public void onError(int code, String message) throws android.os.RemoteException;
  public void onCancel() throws android.os.RemoteException;
}
