package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

/**
 * Resuming re-enters UserRepository.fetchInviteSummary with this object as its continuation.
 */
public final class FetchInviteSummaryContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final UserRepository service;

    public FetchInviteSummaryContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchInviteSummary = this.service.fetchInviteSummary(this);
        // The suspension marker is returned unwrapped. Only a completed value is wrapped.
        return fetchInviteSummary == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchInviteSummary : new KotlinResult(fetchInviteSummary);
    }
}
