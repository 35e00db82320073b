package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

/**
 * Resumption frame for SubscribeUrlResolver.fetchSubscription. It stores the resumed value and
 * calls that method again with itself.
 */
public final class FetchSubscribeInfoContinuation extends ContinuationImpl {
    public Object result;
    public int labelBits;
    public final UserRepository service;

    public FetchSubscribeInfoContinuation(UserRepository service, ContinuationImpl continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption
        this.labelBits |= Integer.MIN_VALUE;

        Object fetchSubscribeInfo = SubscribeUrlResolver.fetchSubscription(null, this);

        // COROUTINE_SUSPENDED is passed up unchanged so the caller suspends too. Any other value
        // is wrapped in a KotlinResult.
        if (
                fetchSubscribeInfo == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchSubscribeInfo;
        }
        return new KotlinResult(fetchSubscribeInfo);
    }
}
