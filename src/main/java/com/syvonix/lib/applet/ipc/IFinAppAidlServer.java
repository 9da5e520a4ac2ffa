/*
 * Written as the AIDL compiler writes IFinAppAidlServer.aidl (the .aidl file is not in the tree).
 * The server side (the app's main process part of the runtime), reached by each applet host
 * through FinAppAIDLService. Everything runs in one process here, so asInterface gives the
 * service's own stub.
 */
package com.syvonix.lib.applet.ipc;

public interface IFinAppAidlServer extends android.os.IInterface, IpcChannel
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.syvonix.lib.applet.ipc.IFinAppAidlServer
  {
    private static final java.lang.String DESCRIPTOR = "com.syvonix.lib.applet.ipc.IFinAppAidlServer";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.syvonix.lib.applet.ipc.IFinAppAidlServer interface,
     * generating a proxy if needed.
     */
    public static com.syvonix.lib.applet.ipc.IFinAppAidlServer asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.syvonix.lib.applet.ipc.IFinAppAidlServer))) {
        return ((com.syvonix.lib.applet.ipc.IFinAppAidlServer)iin);
      }
      return new com.syvonix.lib.applet.ipc.IFinAppAidlServer.Stub.Proxy(obj);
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
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(descriptor);
          IFinAppCallback _arg0;
          _arg0 = com.syvonix.lib.applet.ipc.IFinAppCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_unregisterCallback:
        {
          data.enforceInterface(descriptor);
          IFinAppCallback _arg0;
          _arg0 = com.syvonix.lib.applet.ipc.IFinAppCallback.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onNavigationBarCloseButtonClicked:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          this.onNavigationBarCloseButtonClicked(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_getActivityTransitionAnim:
        {
          data.enforceInterface(descriptor);
          java.util.Map _result = this.getActivityTransitionAnim();
          reply.writeNoException();
          reply.writeMap(_result);
          break;
        }
        case TRANSACTION_finishRunningApplet:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          this.finishRunningApplet(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_call:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          IpcCallbacks _arg2;
          _arg2 = com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.asInterface(data.readStrongBinder());
          this.call(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements com.syvonix.lib.applet.ipc.IFinAppAidlServer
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
      @Override public void registerCallback(IFinAppCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterCallback(IFinAppCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onNavigationBarCloseButtonClicked(String appId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onNavigationBarCloseButtonClicked, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.util.Map getActivityTransitionAnim() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.Map _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getActivityTransitionAnim, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readHashMap(getClass().getClassLoader());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void finishRunningApplet(String appId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_finishRunningApplet, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void call(String method, String params, IpcCallbacks callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(method);
          _data.writeString(params);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_call, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onNavigationBarCloseButtonClicked = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getActivityTransitionAnim = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_finishRunningApplet = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_call = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
  }
  public void registerCallback(IFinAppCallback callback) throws android.os.RemoteException;
  public void unregisterCallback(IFinAppCallback callback) throws android.os.RemoteException;
  public void onNavigationBarCloseButtonClicked(String appId) throws android.os.RemoteException;
  public java.util.Map getActivityTransitionAnim() throws android.os.RemoteException;
  public void finishRunningApplet(String appId) throws android.os.RemoteException;
  public void call(String method, String params, IpcCallbacks callback) throws android.os.RemoteException;
}
