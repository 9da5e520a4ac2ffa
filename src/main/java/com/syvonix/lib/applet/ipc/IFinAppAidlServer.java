/*
 * Written as the AIDL compiler writes IFinAppAidlServer.aidl (the .aidl file is not in the tree).
 * The server side (the app's main process part of the runtime), reached by each applet host
 * through FinAppAIDLService. Everything runs in one process here, so asInterface gives the
 * service's own stub.
 */
package com.syvonix.lib.applet.ipc;

/**
 * Callers hold this type and cannot tell whether they reached the local Stub or a Proxy over
 * Binder, since both implement the same eleven methods declared at the bottom.
 */
public interface IFinAppAidlServer extends android.os.IInterface, IpcChannel
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.syvonix.lib.applet.ipc.IFinAppAidlServer
  {
    /**
     * This is the interface token. Every Proxy call writes it first, and every onTransact case
     * checks it with enforceInterface, so both ends must use this exact string or each call throws
     * a SecurityException.
     */
    private static final java.lang.String DESCRIPTOR = "com.syvonix.lib.applet.ipc.IFinAppAidlServer";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
      // hand the object straight back without marshaling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.syvonix.lib.applet.ipc.IFinAppAidlServer interface,
     * generating a proxy if needed.
     */
    public static com.syvonix.lib.applet.ipc.IFinAppAidlServer asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface, so callers must check the result before using it.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface is non-null only for a binder attached in this process under the same
      // descriptor, and the instanceof check guards against another type registered under that
      // string.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.syvonix.lib.applet.ipc.IFinAppAidlServer))) {
        return ((com.syvonix.lib.applet.ipc.IFinAppAidlServer)iin);
      }
      // Any other binder is wrapped, and every method call then goes through Parcel writes and
      // transact.
      return new com.syvonix.lib.applet.ipc.IFinAppAidlServer.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // On the serving side the Stub is its own binder.
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // INTERFACE_TRANSACTION carries no interface token, so it is answered before any
        // enforceInterface check. The reply is the descriptor, which lets a peer learn what this
        // binder implements.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      // Each case below reads its arguments in exactly the order and types the matching Proxy
      // method writes them. Changing one side alone shifts every later read and yields wrong
      // values rather than an error.
      switch (code)
      {
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(descriptor);
          IFinAppCallback _arg0;
          // A null binder from the caller becomes a null callback here, so registerCallback and
          // unregisterCallback can receive null.
          _arg0 = com.syvonix.lib.applet.ipc.IFinAppCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          // This marks the reply as successful. If the method above throws a runtime exception,
          // this line is skipped, Binder records the exception in the reply, and the Proxy's
          // readException rethrows it on the calling side.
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
          // This is the only case with a result. The map is written after the no-exception marker
          // because the Proxy reads the marker first and the map second.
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
          // The callback for call is rebuilt the same way as registerCallback's, so a caller that
          // passes null gets null here.
          this.call(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_navigateToMiniProgram:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          String _arg2 = data.readString();
          // The map is rebuilt with this class's loader. Its keys and values must be types Parcel
          // can write and that loader can resolve, or the read fails.
          java.util.Map _arg3 = data.readHashMap(getClass().getClassLoader());
          // Booleans travel as ints: the Proxy writes 1 or 0, and any non-zero value reads as
          // true.
          boolean _arg4 = (0 != data.readInt());
          boolean _arg5 = (0 != data.readInt());
          IpcCallbacks _arg6 = com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.asInterface(data.readStrongBinder());
          this.navigateToMiniProgram(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
          reply.writeNoException();
          break;
        }
        // The nine-argument overload of navigateToMiniProgram needs its own code, since Binder
        // dispatches by number and not by Java signature. Its reads add two strings before the
        // map, so it cannot share the seven-argument case.
        case TRANSACTION_navigateToMiniProgramWithServer:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          String _arg2 = data.readString();
          String _arg3 = data.readString();
          String _arg4 = data.readString();
          java.util.Map _arg5 = data.readHashMap(getClass().getClassLoader());
          boolean _arg6 = (0 != data.readInt());
          boolean _arg7 = (0 != data.readInt());
          IpcCallbacks _arg8 = com.syvonix.lib.applet.ipc.IpcCallbacks.Stub.asInterface(data.readStrongBinder());
          this.navigateToMiniProgram(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_navigateBackApp:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          String _arg2 = data.readString();
          this.navigateBackApp(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_navigateToApp:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          // navigateToApp carries two flags after its two strings, and the Proxy writes isPreload
          // before isDebugMode, so they must be read in that order.
          boolean _arg2 = (0 != data.readInt());
          boolean _arg3 = (0 != data.readInt());
          this.navigateToApp(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_navigateToAppByQrCode:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          boolean _arg1 = (0 != data.readInt());
          boolean _arg2 = (0 != data.readInt());
          this.navigateToAppByQrCode(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        default:
        {
          // Codes not listed above fall through to Binder.onTransact, which handles the codes
          // Binder itself defines and returns false for the rest, telling the caller that nothing
          // was done.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true means the reply parcel holds a valid answer for the caller to read.
      return true;
    }
    /**
     * This is the client side over a binder from another process. Each method fills a data parcel,
     * calls transact synchronously, then checks the reply for an exception before reading any
     * result.
     */
    private static class Proxy implements com.syvonix.lib.applet.ipc.IFinAppAidlServer
    {
      /**
       * asBinder also returns this binder, so passing the Proxy on passes the remote binder, not
       * the wrapper.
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
      /**
       * getInterfaceDescriptor is not part of the interface; it reports the same token that every
       * call writes.
       */
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void registerCallback(IFinAppCallback callback) throws android.os.RemoteException
      {
        // Parcels come from a shared pool, and the finally block below returns both even when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token must come first, because enforceInterface on the Stub side reads it before
          // any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder rather than failing here.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          // Flags 0 makes the call wait for the reply instead of going one-way, which is what lets
          // readException report a failure on the serving side.
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          // readException rethrows an exception that the serving side recorded in the reply; on
          // success it only consumes the marker.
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
          // The map is read with the Proxy's class loader, so its contents must be resolvable in
          // this process.
          _result = _reply.readHashMap(getClass().getClassLoader());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        // _result is set only inside the try block, so if transact or the read throws, the
        // exception leaves the method and nothing is returned.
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
      @Override public void navigateToMiniProgram(String requestType, String appId, String startParams, java.util.Map extraData, boolean isPreload, boolean isDebugMode, IpcCallbacks callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(requestType);
          _data.writeString(appId);
          _data.writeString(startParams);
          // writeMap pairs with readHashMap in the Stub's case, and a null map round-trips as
          // null.
          _data.writeMap(extraData);
          _data.writeInt(((isPreload)?(1):(0)));
          _data.writeInt(((isDebugMode)?(1):(0)));
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_navigateToMiniProgram, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void navigateToMiniProgram(String requestType, String apiServer, String appId, String startParams, String fromAppId, java.util.Map extraData, boolean isPreload, boolean isDebugMode, IpcCallbacks callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(requestType);
          _data.writeString(apiServer);
          _data.writeString(appId);
          _data.writeString(startParams);
          _data.writeString(fromAppId);
          _data.writeMap(extraData);
          _data.writeInt(((isPreload)?(1):(0)));
          _data.writeInt(((isDebugMode)?(1):(0)));
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          // This overload uses the separate WithServer code. Sending
          // TRANSACTION_navigateToMiniProgram here would make the Stub read nine arguments as if
          // they were seven.
          boolean _status = mRemote.transact(Stub.TRANSACTION_navigateToMiniProgramWithServer, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void navigateBackApp(String appId, String extraData, String toAppId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          _data.writeString(extraData);
          _data.writeString(toAppId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_navigateBackApp, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void navigateToApp(String appId, String info, boolean isPreload, boolean isDebugMode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          _data.writeString(info);
          _data.writeInt(((isPreload)?(1):(0)));
          _data.writeInt(((isDebugMode)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_navigateToApp, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void navigateToAppByQrCode(String qrCode, boolean isPreload, boolean isDebugMode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(qrCode);
          _data.writeInt(((isPreload)?(1):(0)));
          _data.writeInt(((isDebugMode)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_navigateToAppByQrCode, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * These are the wire codes, counted up from FIRST_CALL_TRANSACTION, which is 1; for example,
     * navigateToApp sends 1 + 9 = 10. Inserting or reordering entries renumbers the later ones, so
     * both ends must be built from the same list.
     */
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onNavigationBarCloseButtonClicked = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getActivityTransitionAnim = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_finishRunningApplet = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_call = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_navigateToMiniProgram = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_navigateToMiniProgramWithServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_navigateBackApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_navigateToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_navigateToAppByQrCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
  }
  /**
   * registerCallback and unregisterCallback take the host's IFinAppCallback, whose binder the Stub
   * turns back into a usable interface with IFinAppCallback.Stub.asInterface.
   */
  public void registerCallback(IFinAppCallback callback) throws android.os.RemoteException;
  public void unregisterCallback(IFinAppCallback callback) throws android.os.RemoteException;
  public void onNavigationBarCloseButtonClicked(String appId) throws android.os.RemoteException;
  /**
   * This is the only method here that returns data, and the map is untyped, so callers must cast
   * its entries.
   */
  public java.util.Map getActivityTransitionAnim() throws android.os.RemoteException;
  public void finishRunningApplet(String appId) throws android.os.RemoteException;
  /**
   * call and both navigateToMiniProgram overloads pass an IpcCallbacks binder last, after all
   * other arguments, and return nothing over Binder themselves.
   */
  public void call(String method, String params, IpcCallbacks callback) throws android.os.RemoteException;
  public void navigateToMiniProgram(String requestType, String appId, String startParams, java.util.Map extraData, boolean isPreload, boolean isDebugMode, IpcCallbacks callback) throws android.os.RemoteException;
  public void navigateToMiniProgram(String requestType, String apiServer, String appId, String startParams, String fromAppId, java.util.Map extraData, boolean isPreload, boolean isDebugMode, IpcCallbacks callback) throws android.os.RemoteException;
  public void navigateBackApp(String appId, String extraData, String toAppId) throws android.os.RemoteException;
  public void navigateToApp(String appId, String info, boolean isPreload, boolean isDebugMode) throws android.os.RemoteException;
  public void navigateToAppByQrCode(String qrCode, boolean isPreload, boolean isDebugMode) throws android.os.RemoteException;
}
