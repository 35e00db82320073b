package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

/**
 * Resuming re-enters fetchTicketWithdraw with this object. The sign bit of state is set first.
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
        this.state |= Integer.MIN_VALUE;
        Object fetchTicketWithdraw = this.service.fetchTicketWithdraw(0, null, this);
        // The suspension marker passes through as is. Any other result is wrapped.
        return fetchTicketWithdraw == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchTicketWithdraw : new KotlinResult(fetchTicketWithdraw);
    }
}
