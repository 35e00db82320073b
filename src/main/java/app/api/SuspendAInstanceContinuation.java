/*
 * Resume point for UserRepository.getInviteCounts that records the resume value, calls that method
 * again with itself and wraps a finished result in a KotlinResult.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONException;
import app.result.KotlinResult;

public final class SuspendAInstanceContinuation extends ContinuationImpl {
    /**
     * Not set here; it is public so getInviteCounts can keep a token on this object.
     */
    public String token;
    public int label;
    public Object result;
    public final UserRepository service;

    public SuspendAInstanceContinuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps its other bits.
        this.label |= Integer.MIN_VALUE;
        Object objFetchCommissionStats = this.service.getInviteCounts(this);
        // The suspend marker is returned unwrapped so the caller suspends too.
        return objFetchCommissionStats == CoroutineSingletons.COROUTINE_SUSPENDED ? objFetchCommissionStats : new KotlinResult(objFetchCommissionStats);
    }
}
