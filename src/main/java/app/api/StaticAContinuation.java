/*
 * Resume point for the static UserRepository.runOnIoCached. It has no repository field because the
 * target method is static.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StaticAContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public StaticAContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Calls the method again with a null first argument; only this continuation carries state.
        Object objRunOnIoCached = UserRepository.runOnIoCached(null, this);
        // A finished value is boxed as a kotlin.Result, while COROUTINE_SUSPENDED is returned as
        // is.
        return objRunOnIoCached == CoroutineSingletons.COROUTINE_SUSPENDED ? objRunOnIoCached : boxResult(objRunOnIoCached);
    }

    private static Object boxResult(Object value) {
        try {
            // Calls Result's static box-impl method by reflection. A missing or failing method
            // becomes an IllegalStateException.
            return Result.class.getMethod("box-impl", Object.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
