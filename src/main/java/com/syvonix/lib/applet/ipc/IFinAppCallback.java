/*
 * Written as the AIDL compiler writes IFinAppCallback.aidl (the .aidl file is not in the tree).
 * What the host side (the applet's activity) does for the server side: each running applet
 * registers one with IFinAppAidlServer.registerCallback.
 */
package com.syvonix.lib.applet.ipc;

/**
 * Seventeen methods, most of which take a FinAppProcess first to say which applet a call concerns.
 * The same Stub and Proxy scheme as the server interface carries them over Binder.
 */
public interface IFinAppCallback extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.syvonix.lib.applet.ipc.IFinAppCallback
  {
    /**
     * This token is attached in the constructor and checked by enforceInterface in each case, so
     * it must match on both ends. It differs from the server interface's token, so asInterface
     * never takes a binder of one type as the other.
     */
    private static final java.lang.String DESCRIPTOR = "com.syvonix.lib.applet.ipc.IFinAppCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Without this attach, asInterface would wrap even a same-process Stub in a Proxy and
      // marshal every call.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.syvonix.lib.applet.ipc.IFinAppCallback interface,
     * generating a proxy if needed.
     */
    public static com.syvonix.lib.applet.ipc.IFinAppCallback asInterface(android.os.IBinder obj)
    {
      // A callback sent as a null binder comes back as null from here.
      if ((obj==null)) {
        return null;
      }
      // The cast is taken only for a local binder that implements this interface; anything else is
      // wrapped.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.syvonix.lib.applet.ipc.IFinAppCallback))) {
        return ((com.syvonix.lib.applet.ipc.IFinAppCallback)iin);
      }
      return new com.syvonix.lib.applet.ipc.IFinAppCallback.Stub.Proxy(obj);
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
        // This is answered before the switch that enforces the token, since a descriptor query
        // carries none.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      // Every case mirrors one Proxy method, with the same code and the same argument order and
      // types. A change on one side alone makes later reads consume the wrong bytes.
      switch (code)
      {
        case TRANSACTION_sendToServiceJSBridge:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          // FinAppProcess travels behind a presence flag. A 0 means null with nothing after it;
          // any other value means createFromParcel reads the six strings that follow, in field
          // order.
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          int _arg3;
          // viewId is a plain int read after the two strings, matching the order of
          // sendToServiceJSBridge's writes.
          _arg3 = data.readInt();
          IpcCallbacks _arg4;
          // The IpcCallbacks binder is last in the parcel, so it is read after the FinAppProcess
          // and all scalars.
          _arg4 = com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.asInterface(data.readStrongBinder());
          this.sendToServiceJSBridge(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_getProcessId:
        {
          data.enforceInterface(descriptor);
          // This is one of four cases that write a result. The int goes after writeNoException,
          // where the Proxy reads it once readException has passed.
          int _result = this.getProcessId();
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_closeApplet:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          // closeApplet(null) sends only the token and a 0 flag, so this skips createFromParcel
          // and the implementation receives null.
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          this.closeApplet(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_capturePicture:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          boolean _arg1;
          // fullScreen is read as an int, with any non-zero value meaning true.
          _arg1 = (0!=data.readInt());
          CapturePictureCallback _arg2;
          // The capture callback is a separate interface type, so it is rebuilt with
          // CapturePictureCallback.Stub.asInterface rather than the IpcCallbacks one.
          _arg2 = com.syvonix.lib.applet.ipc.CapturePictureCallback.Stub.asInterface(data.readStrongBinder());
          this.capturePicture(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_requestJsApi:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          // This has the same layout as sendToServiceJSBridge's, and only the transaction code
          // tells the two apart.
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          int _arg3;
          // callbackId is carried as a plain int, and nothing in this layer checks or changes it.
          _arg3 = data.readInt();
          IpcCallbacks _arg4;
          _arg4 = com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.asInterface(data.readStrongBinder());
          this.requestJsApi(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_setAppData:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          // setAppData's record is followed by appId and result strings. That appId is an argument
          // separate from the record's own appId, and nothing here checks that they agree.
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          this.setAppData(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_moveTaskToFront:
        {
          data.enforceInterface(descriptor);
          // moveTaskToFront takes no arguments, so after the token check the data parcel holds
          // nothing more.
          this.moveTaskToFront();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_notifyAppletEvent:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          this.notifyAppletEvent(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_callMainProcess:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          IpcCallbacks _arg3;
          // callMainProcess puts name and params before the callback binder, as the Proxy writes
          // them.
          _arg3 = com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.asInterface(data.readStrongBinder());
          this.callMainProcess(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_evaluateJs:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          String _arg1;
          _arg1 = data.readString();
          IpcCallbacks _arg2;
          // The script travels as one string inside the parcel, so a very large script can make
          // transact fail with TransactionTooLargeException.
          _arg2 = com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.asInterface(data.readStrongBinder());
          this.evaluateJs(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_updateUserInfo:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          String _arg3;
          _arg3 = data.readString();
          // updateUserInfo takes four strings and no FinAppProcess, so nothing in the call says
          // which applet it concerns.
          this.updateUserInfo(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onAidlConnected:
        {
          data.enforceInterface(descriptor);
          this.onAidlConnected();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_getAppInfoJson:
        {
          data.enforceInterface(descriptor);
          // A null string from getAppInfoJson or getAppId is written as null and read back as null
          // by the Proxy.
          String _result = this.getAppInfoJson();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getAppId:
        {
          data.enforceInterface(descriptor);
          String _result = this.getAppId();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_handleProcessDied:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          this.handleProcessDied(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_removeAllCookies:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          // The boolean result goes out as 1 or 0, and the Proxy turns any non-zero int back into
          // true.
          boolean _result = this.removeAllCookies(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          break;
        }
        case TRANSACTION_fetchWebData:
        {
          data.enforceInterface(descriptor);
          FinAppProcess _arg0;
          _arg0 = ((0!=data.readInt()) ? FinAppProcess.CREATOR.createFromParcel(data) : null);
          IpcCallbacks _arg1;
          _arg1 = com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.asInterface(data.readStrongBinder());
          this.fetchWebData(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        default:
        {
          // Codes outside the seventeen below reach Binder.onTransact, which returns false for
          // codes it does not define.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    /**
     * This is the client over a binder from elsewhere. Each method writes the token, then the
     * arguments in declared order with any binder last, then makes a synchronous transact and
     * checks the reply.
     */
    private static class Proxy implements com.syvonix.lib.applet.ipc.IFinAppCallback
    {
      /**
       * asBinder also returns this, so the Proxy is passed on as the underlying binder.
       */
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
      @Override public void sendToServiceJSBridge(FinAppProcess finAppProcess, String event, String params, int viewId, IpcCallbacks callback) throws android.os.RemoteException
      {
        // Both parcels are pooled, and the finally block recycles them whether or not transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The presence flag is written before the record: 1 followed by the six strings from
          // writeToParcel, or 0 alone for null. This matches the Stub's conditional read.
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          _data.writeString(event);
          _data.writeString(params);
          _data.writeInt(viewId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          // Flags 0 waits for the reply, so the caller blocks until the other side's
          // sendToServiceJSBridge returns.
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendToServiceJSBridge, _data, _reply, 0);
          // This rethrows whatever exception the other side recorded in the reply; on success only
          // the marker is consumed.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * No arguments are sent, so the value comes entirely from the reply.
       */
      @Override public int getProcessId() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getProcessId, _data, _reply, 0);
          _reply.readException();
          // This is read only after readException succeeds. If it throws, _result is never
          // assigned and the exception propagates instead of a value.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void closeApplet(FinAppProcess finAppProcess) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // This is the same presence flag as every FinAppProcess write here, and the record's own
          // writeToParcel is called with flags 0.
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          boolean _status = mRemote.transact(Stub.TRANSACTION_closeApplet, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void capturePicture(FinAppProcess finAppProcess, boolean fullScreen, CapturePictureCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          _data.writeInt(((fullScreen)?(1):(0)));
          // A null CapturePictureCallback is sent as a null binder, which the Stub turns back into
          // null.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_capturePicture, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void requestJsApi(FinAppProcess finAppProcess, String apiName, String param, int callbackId, IpcCallbacks callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          _data.writeString(apiName);
          _data.writeString(param);
          // callbackId is written between param and the callback binder, the same place the Stub
          // reads it.
          _data.writeInt(callbackId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_requestJsApi, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setAppData(FinAppProcess finAppProcess, String appId, String result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          _data.writeString(appId);
          _data.writeString(result);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setAppData, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void moveTaskToFront() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_moveTaskToFront, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyAppletEvent(FinAppProcess finAppProcess, String eventId, String data) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          _data.writeString(eventId);
          _data.writeString(data);
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyAppletEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void callMainProcess(FinAppProcess finAppProcess, String name, String params, IpcCallbacks callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          _data.writeString(name);
          _data.writeString(params);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_callMainProcess, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void evaluateJs(FinAppProcess finAppProcess, String script, IpcCallbacks callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          _data.writeString(script);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_evaluateJs, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void updateUserInfo(String userId, String channel, String phone, String memberUserId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The four user strings go in declared order, so swapping two at the call site swaps
          // them on the other side without any error.
          _data.writeString(userId);
          _data.writeString(channel);
          _data.writeString(phone);
          _data.writeString(memberUserId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateUserInfo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onAidlConnected() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Like moveTaskToFront, this sends nothing but the token and expects nothing but the
          // exception marker back.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAidlConnected, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public String getAppInfoJson() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAppInfoJson, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String getAppId() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAppId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void handleProcessDied(FinAppProcess finAppProcess) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          boolean _status = mRemote.transact(Stub.TRANSACTION_handleProcessDied, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean removeAllCookies(String param) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(param);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeAllCookies, _data, _reply, 0);
          _reply.readException();
          // The reply int is decoded so that 0 is false and any other value is true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void fetchWebData(FinAppProcess finAppProcess, IpcCallbacks callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // fetchWebData returns void, so the reply holds only the exception marker, and any
          // result has to travel through the callback.
          if ((finAppProcess!=null)) { _data.writeInt(1); finAppProcess.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_fetchWebData, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * These are transaction codes counted from FIRST_CALL_TRANSACTION, which is 1; fetchWebData,
     * the last, is 1 + 16 = 17. The numbering is independent of the server interface's, since each
     * binder dispatches its own codes. Inserting a method mid-list renumbers everything after it.
     */
    static final int TRANSACTION_sendToServiceJSBridge = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getProcessId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_closeApplet = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_capturePicture = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_requestJsApi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setAppData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_moveTaskToFront = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_notifyAppletEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_callMainProcess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_evaluateJs = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_updateUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_onAidlConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getAppInfoJson = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_getAppId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_handleProcessDied = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_removeAllCookies = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_fetchWebData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
  }
  /**
   * sendToServiceJSBridge and requestJsApi share a shape: an applet record, two strings, an int,
   * then an IpcCallbacks binder.
   */
  public void sendToServiceJSBridge(FinAppProcess finAppProcess, String event, String params, int viewId, IpcCallbacks callback) throws android.os.RemoteException;
  /**
   * getProcessId, getAppInfoJson, getAppId and removeAllCookies are the only methods whose reply
   * carries a value.
   */
  public int getProcessId() throws android.os.RemoteException;
  public void closeApplet(FinAppProcess finAppProcess) throws android.os.RemoteException;
  public void capturePicture(FinAppProcess finAppProcess, boolean fullScreen, CapturePictureCallback callback) throws android.os.RemoteException;
  public void requestJsApi(FinAppProcess finAppProcess, String apiName, String param, int callbackId, IpcCallbacks callback) throws android.os.RemoteException;
  public void setAppData(FinAppProcess finAppProcess, String appId, String result) throws android.os.RemoteException;
  public void moveTaskToFront() throws android.os.RemoteException;
  public void notifyAppletEvent(FinAppProcess finAppProcess, String eventId, String data) throws android.os.RemoteException;
  public void callMainProcess(FinAppProcess finAppProcess, String name, String params, IpcCallbacks callback) throws android.os.RemoteException;
  public void evaluateJs(FinAppProcess finAppProcess, String script, IpcCallbacks callback) throws android.os.RemoteException;
  public void updateUserInfo(String userId, String channel, String phone, String memberUserId) throws android.os.RemoteException;
  public void onAidlConnected() throws android.os.RemoteException;
  public String getAppInfoJson() throws android.os.RemoteException;
  public String getAppId() throws android.os.RemoteException;
  /**
   * handleProcessDied, like closeApplet, carries only the applet record, which may arrive as null.
   */
  public void handleProcessDied(FinAppProcess finAppProcess) throws android.os.RemoteException;
  public boolean removeAllCookies(String param) throws android.os.RemoteException;
  public void fetchWebData(FinAppProcess finAppProcess, IpcCallbacks callback) throws android.os.RemoteException;
}
