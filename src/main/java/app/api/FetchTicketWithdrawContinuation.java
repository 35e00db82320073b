/*
 * Carries the resume value and flag for a suspended UserRepository.fetchTicketReply call. It
 * returns the suspension marker unchanged, so suspension propagates, and wraps every finished
 * answer in KotlinResult.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

/**
 * Resuming re-enters fetchTicketReply with this object. The sign bit of state is set first.
 */
public final class FetchTicketWithdrawContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int state;

    public FetchTicketWithdrawContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Without the bit, fetchTicketReply would allocate a new continuation and lose the state
        // kept here.
        this.state |= Integer.MIN_VALUE;
        Object fetchTicketReply = this.service.fetchTicketReply(0, null, this);
        // The comparison is by identity with the COROUTINE_SUSPENDED singleton.
        return fetchTicketReply == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchTicketReply : new KotlinResult(fetchTicketReply);
    }
}
