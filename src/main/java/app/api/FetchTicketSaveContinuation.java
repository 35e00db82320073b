/*
 * Resume object for UserRepository.fetchTicketSave. It saves the resume value, sets the sign bit
 * of its state field and calls fetchTicketSave again with itself.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class FetchTicketSaveContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int state;

    public FetchTicketSaveContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells fetchTicketSave to take this continuation as its own saved state.
        this.state |= Integer.MIN_VALUE;
        Object fetchTicketSave = this.service.fetchTicketSave(0, null, null, this);
        // The marker passes through unwrapped; other values go into KotlinResult.
        return fetchTicketSave == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchTicketSave : new KotlinResult(fetchTicketSave);
    }
}
