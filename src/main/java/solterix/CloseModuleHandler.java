/*
 * Suspend handler for CloseModule.RequestClose that always answers true. invoke builds a fresh
 * instance through create, runs invokeSuspend at once and ignores its result. The request is cast
 * to RequestClose but not stored, so every request gets the same answer. invokeSuspend rethrows if
 * it is resumed with a failed result.
 */
package solterix;

import com.github.kr328.clash.service.clash.module.CloseModule;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class CloseModuleHandler extends SuspendLambda implements Function2<Object, Object, Object> {
   public CloseModuleHandler(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The value argument is dropped; every copy is built with arity 2.
      return new CloseModuleHandler(2, completion);
   }

   @Override
   public final Object invoke(Object request, Object completion) {
      ((CloseModuleHandler) this.create((CloseModule.RequestClose) request, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      return true;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      return true;
   }
}
