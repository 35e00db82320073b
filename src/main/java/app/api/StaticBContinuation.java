/*
 * Resume point for UserRepository.runTask, reached through the INSTANCE singleton, that wraps a
 * finished result in a KotlinResult.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.result.KotlinResult;

public final class StaticBContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public StaticBContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Unlike StaticAContinuation, this goes through the singleton instead of a static method,
        // and it keeps no repository field.
        Object objRunOnIoUncached = UserRepository.INSTANCE.runTask(null, this);
        // Only a finished value is wrapped; COROUTINE_SUSPENDED passes through.
        return objRunOnIoUncached == CoroutineSingletons.COROUTINE_SUSPENDED ? objRunOnIoUncached : new KotlinResult(objRunOnIoUncached);
    }
}
