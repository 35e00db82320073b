/*
 * Resume object for UserRepository.fetchTicketDetail. It records the resume value, sets the sign
 * bit of its state field and calls fetchTicketDetail again with itself.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class FetchTicketDetailContinuation extends ContinuationImpl {
    public int ticketId;
    public Object result;
    public int state;
    public final UserRepository service;

    public FetchTicketDetailContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The flag in state, rather than label, is what lets fetchTicketDetail reuse this object.
        this.state |= Integer.MIN_VALUE;
        Object fetchTicketDetail = this.service.fetchTicketDetail(0, this);
        // A further suspension returns the marker bare; a finished answer is wrapped in
        // KotlinResult.
        return fetchTicketDetail == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchTicketDetail : new KotlinResult(fetchTicketDetail);
    }
}
