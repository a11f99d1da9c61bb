/*
 * IInterface that pairs a remote IBinder with its descriptor string and returns that binder from
 * asBinder.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;

public class zaa implements IInterface {
  public final IBinder d;
  
  public final String e;
  
  public zaa(IBinder binder, String descriptor) {
    this.d = binder;
    this.e = descriptor;
  }
  
  @Override
  public final IBinder asBinder() {
    return this.d;
  }
}
