/*
 * Coroutine body that closes a log channel and then forces native garbage collection. create
 * copies the channel into a fresh instance and ignores the scope it is given. invoke runs that
 * copy's body at once and returns its Unit result.
 */
package solterix;

import com.github.kr328.clash.core.bridge.Bridge;

import core.ClashCore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.Channel;
import kotlinx.serialization.json.Json;

public final class ForceGcHandler extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Channel subscription;

   public ForceGcHandler(Channel subscription, Continuation completion) {
      super(2, completion);
      this.subscription = subscription;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ForceGcHandler(this.subscription, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ForceGcHandler) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed result is rethrown here, before anything is closed.
      ResultKt.throwOnFailure(result);
      // The subscription is closed before native garbage collection is forced.
      // setLogObserver uses the same order when it replaces a log subscription.
      this.subscription.close(null);
      Json json = ClashCore.json;
      Bridge.INSTANCE.nativeForceGc();
      // Unit is returned without suspending, so one run finishes the work.
      return Unit.INSTANCE;
   }
}
