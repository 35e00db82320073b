/*
 * Handles a ConfigurationModule.LoadException by storing its message in the TunService's message
 * field. create keeps the exception in message on a fresh instance, and invoke runs that instance
 * at once. invoke returns true whatever invokeSuspend produces, and invokeSuspend also returns
 * true.
 */
package solterix;

import com.github.kr328.clash.service.TunService;
import com.github.kr328.clash.service.clash.module.ConfigurationModule;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadExceptionHandler extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object message;
   public final TunService service;

   public LoadExceptionHandler(TunService service, Continuation completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      LoadExceptionHandler handler = new LoadExceptionHandler(this.service, completion);
      // The handled value is held on the new instance, because invokeSuspend receives only the
      // resume result.
      handler.message = value;
      return handler;
   }

   @Override
   public final Object invoke(Object exception, Object completion) {
      ((LoadExceptionHandler) this.create((ConfigurationModule.LoadException) exception, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      return true;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // If the exception has no message, getMessage returns null and the service's message becomes
      // null.
      this.service.message = ((ConfigurationModule.LoadException) this.message).getMessage();
      return true;
   }
}
