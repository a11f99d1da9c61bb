/*
 * Binder base class for local stub implementations. The constructor attaches the object under the
 * given descriptor. onTransact checks the descriptor on ordinary transaction codes and then hands
 * them to the subclass's f3. Higher codes try Binder's built-in handling first and reach f3 only
 * when that declines.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class zab extends Binder implements IInterface {
  public zab(String descriptor) {
    attachInterface(this, descriptor);
  }
  
  @Override
  public final IBinder asBinder() {
    return this;
  }
  
  public abstract boolean f3(int code, Parcel data, Parcel reply, int flags);
  
  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Codes above the last user transaction go to the default Binder handling first.
    if (code > 16777215) {
      if (super.onTransact(code, data, reply, flags))
        return true; 
    } else {
      // enforceInterface throws a SecurityException when the caller's descriptor differs from this
      // stub's.
      data.enforceInterface(getInterfaceDescriptor());
    } 
    return f3(code, data, reply, flags);
  }
}
