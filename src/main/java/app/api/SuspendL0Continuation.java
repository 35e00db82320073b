/*
 * Resume point for UserRepository.redeemGiftCard that records the resume value, calls that method
 * again with itself and wraps a finished result in a KotlinResult.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONObject;
import app.result.KotlinResult;

public final class SuspendL0Continuation extends ContinuationImpl {
    /**
     * Not set here; it is public so redeemGiftCard can keep a JSONObject on this object.
     */
    public JSONObject response;
    public Object result;
    public int label;
    public final UserRepository service;

    public SuspendL0Continuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object local = this.service.redeemGiftCard(null, this);
        // COROUTINE_SUSPENDED is returned bare so the caller suspends as well.
        return local == CoroutineSingletons.COROUTINE_SUSPENDED ? local : new KotlinResult(local);
    }
}
