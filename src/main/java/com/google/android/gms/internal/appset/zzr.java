/*
 * AppSetIdClient that asks zzp first and can fall back to a shared zzl client. The constructor
 * builds the zzp client and lazily creates the process-wide zzl instance from the application
 * context. a() attaches a zzq continuation to the first task on TaskExecutors.a and returns a new
 * zzw that completes with the continuation's result, which may be the fallback client's task.
 */
package com.google.android.gms.internal.appset;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.zzf;
import com.google.android.gms.tasks.zzw;

import java.util.concurrent.Executor;

public final class zzr implements AppSetIdClient {
  public final AppSetIdClient a;
  
  public final AppSetIdClient b;
  
  public zzr(Context context) {
    GoogleApiAvailabilityLight googleApiAvailabilityLight = GoogleApiAvailabilityLight.b;
    this.a = new zzp(context, googleApiAvailabilityLight);
    AppSetIdClient fallbackClient;
    // Lazily creates the shared fallback client.
    synchronized (zzl.class) {
      // The check happens inside the lock, before the shared instance is created.
      ViewGroupUtilsApi14.k(context, "Context must not be null");
      if (zzl.e == null)
        zzl.e = new zzl(context.getApplicationContext());
      fallbackClient = zzl.e;
    }
    this.b = fallbackClient;
  }
  
  @Override
  public final Task<AppSetIdInfo> a() {
    Task<AppSetIdInfo> task1 = this.a.a();
    zzq continuation = new zzq(this);
    // The cast assumes the first client returns a zzw task.
    zzw source = (zzw)task1;
    if (source != null) {
      Executor executor = TaskExecutors.a;
      zzw result = new zzw<>();
      // The zzf listener runs the continuation on the executor and writes its outcome into result.
      source.b.a(new zzf<>(executor, continuation, result));
      source.g();
      return result;
    } 
    throw null;
  }
}
