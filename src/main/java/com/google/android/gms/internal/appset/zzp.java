/*
 * GoogleApi client for the "AppSet.API" API, whose key, builder and Api descriptor are static and
 * shared by every instance. a() first checks Play services availability against a minimum version;
 * on a result of 0 it builds a TaskApiCall handled by zzm and schedules it. Otherwise it returns
 * an already failed task with status 17, which zzq treats as a case to retry through its second
 * client.
 */
package com.google.android.gms.internal.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.ads.zzgih;
import com.google.android.gms.tasks.Task;

public final class zzp extends GoogleApi<Api.ApiOptions.NoOptions> implements AppSetIdClient {
  public static final Api.ClientKey<zzd> k = new Api.ClientKey<>();
  
  public static final Api.AbstractClientBuilder<zzd, Api.ApiOptions.NoOptions> l = new zzn();
  
  public static final Api<Api.ApiOptions.NoOptions> m = new Api<>("AppSet.API", l, k);
  
  public final Context i;
  
  public final GoogleApiAvailabilityLight j;
  
  public zzp(Context context, GoogleApiAvailabilityLight availability) {
    super(context, m, Api.ApiOptions.b, GoogleApi.Settings.c);
    this.i = context;
    this.j = availability;
  }
  
  @Override
  public final Task<AppSetIdInfo> a() {
    // Only call into Play services when the installed version is recent enough.
    if (this.j.c(this.i, 212800000) == 0) {
      TaskApiCall.Builder builder = new TaskApiCall.Builder<>();
      // Declares the API feature the remote call requires.
      builder.c = new Feature[] { com.google.android.gms.appset.zze.a };
      // zzm receives this client to perform the actual remote request.
      builder.a = new zzm(this);
      builder.b = false;
      builder.d = 27601;
      return c(0, builder.a());
    } 
    // Status 17 here is one of the codes zzq answers by switching to the second client.
    return zzgih.O(new ApiException(new Status(17, null)));
  }
}
