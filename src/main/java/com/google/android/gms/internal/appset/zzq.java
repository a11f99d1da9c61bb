/*
 * Continuation applied to the first client's app set ID task. Statuses 43001, 43002, 43003 and 17
 * return the second client's task instead. Statuses 43000 and 15 become failed tasks carrying
 * readable messages. Any other status, an exception that is not an ApiException, or a task
 * excluded by the first check is returned unchanged.
 */
package com.google.android.gms.internal.appset;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.ads.zzgih;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.zzw;

public final class zzq implements Continuation {
  public final zzr a;

  @Override
  public final Object a(Task task) {
    // Only tasks for which c() is false and zzw's d flag is unset are inspected.
    if (!task.c() && !((zzw)task).d) {
      Exception exception = task.a();
      if (exception instanceof ApiException) {
        int i = ((ApiException)exception).mStatus.e;
        if (i != 43001 && i != 43002 && i != 43003 && i != 17) {
          if (i == 43000) {
            task = zzgih.O(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
          } else {
            // Any other status code passes the original failed task through.
            if (i != 15)
              return task; 
            task = zzgih.O(new Exception("The operation to get app set ID timed out. Please try again later."));
          } 
        } else {
          // These status codes fall back to the second client.
          AppSetIdClient appSetIdClient = this.a.b;
          // For example status 43002 returns whatever task the second client starts, not an error.
          return appSetIdClient.a();
        } 
      } 
    } 
    return task;
  }

  public zzq(zzr a) {
    this.a = a;
  }
}
