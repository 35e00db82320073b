/*
 * Coroutine body that cancels the ProfileWorker's notification with the stored id. create ignores
 * its scope argument and copies the worker and id into a fresh instance, and invoke runs that copy
 * at once.
 */
package solterix;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.github.kr328.clash.service.ProfileWorker;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PendingHolder extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ProfileWorker worker;
   public final int notificationId;

   public PendingHolder(ProfileWorker worker, int notificationId, Continuation completion) {
      super(2, completion);
      this.worker = worker;
      this.notificationId = notificationId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new PendingHolder(this.worker, this.notificationId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((PendingHolder) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Context context = this.worker.getApplicationContext();
      // A null tag cancels the notification posted with this id and no tag; the application
      // context is taken from the worker.
      NotificationManagerCompat.from(context).cancel(null, this.notificationId);
      return Unit.INSTANCE;
   }
}
