/*
 * Resume object that re-enters UserRepository.fetchTicketList, the same method
 * FetchTicketListContinuation drives, but keeps its flag in a field named state. It stores the
 * resume value before calling.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class FetchUserOrdersContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int state;

    public FetchUserOrdersContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit lets fetchTicketList reuse this object.
        this.state |= Integer.MIN_VALUE;
        Object fetchTicketList = this.service.fetchTicketList(this);
        // The marker goes back bare; a finished list result is wrapped in KotlinResult.
        return fetchTicketList == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchTicketList : new KotlinResult(fetchTicketList);
    }
}
