/*
 * Written as the AIDL compiler writes CapturePictureCallback.aidl (the .aidl file is not in the tree).
 * Gets the screenshot a host takes of its applet.
 */
package com.syvonix.lib.applet.ipc;

public interface CapturePictureCallback extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.syvonix.lib.applet.ipc.CapturePictureCallback
  {
    /**
     * Both sides write and check this token, so it must match on client and server.
     */
    private static final java.lang.String DESCRIPTOR = "com.syvonix.lib.applet.ipc.CapturePictureCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.syvonix.lib.applet.ipc.CapturePictureCallback interface,
     * generating a proxy if needed.
     */
    public static com.syvonix.lib.applet.ipc.CapturePictureCallback asInterface(android.os.IBinder obj)
    {
      // A null binder gives null, so callers must check the result.
      if ((obj==null)) {
        return null;
      }
      // In the same process the binder is the Stub itself and is returned directly, which skips
      // parceling; across processes a Proxy wraps it.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.syvonix.lib.applet.ipc.CapturePictureCallback))) {
        return ((com.syvonix.lib.applet.ipc.CapturePictureCallback)iin);
      }
      return new com.syvonix.lib.applet.ipc.CapturePictureCallback.Stub.Proxy(obj);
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
        // Lets the framework ask which interface this binder implements.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_onCaptured:
        {
          // Throws when the incoming token differs from DESCRIPTOR, so a call meant for another
          // interface is rejected.
          data.enforceInterface(descriptor);
          android.graphics.Bitmap _arg0;
          // The leading int is a presence flag written by Proxy.onCaptured: 0 means a null bitmap,
          // and any other value means the bitmap's data follows.
          _arg0 = ((0!=data.readInt()) ? android.graphics.Bitmap.CREATOR.createFromParcel(data) : null);
          this.onCaptured(_arg0);
          // Writes the success marker that the caller's readException reads.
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
    private static class Proxy implements com.syvonix.lib.applet.ipc.CapturePictureCallback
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
      @Override public void onCaptured(android.graphics.Bitmap bitmap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Mirrors the Stub's reader: 1 followed by the bitmap's data, or 0 alone for null.
          if ((bitmap!=null)) { _data.writeInt(1); bitmap.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          // Flag 0 makes this a blocking two-way call, so the caller waits until the remote
          // onCaptured returns.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCaptured, _data, _reply, 0);
          // Rethrows on this side an exception that the remote side reported.
          _reply.readException();
        }
        finally {
          // Both parcels go back to the pool in finally, even when transact or readException
          // throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Stub and Proxy share this constant, so both agree on the code that selects onCaptured.
     */
    static final int TRANSACTION_onCaptured = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void onCaptured(android.graphics.Bitmap bitmap) throws android.os.RemoteException;
}
