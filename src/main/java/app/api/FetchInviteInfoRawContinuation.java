package app.api;

import continuations.BaseContinuation;
import coroutine.SuspensionState;
import results.KotlinResult;

/**
 * Resumption frame for UserRepository.fetchInviteInfoRaw. It stores the resumed value and calls
 * that method again with itself.
 */
public final class FetchInviteInfoRawContinuation extends BaseContinuation {
    public Object result;
    public int labelBits;
    public final UserRepository service;

    public FetchInviteInfoRawContinuation(UserRepository service, BaseContinuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption
        this.labelBits |= Integer.MIN_VALUE;

        Object fetchInviteInfoRaw = this.service.fetchInviteInfoRaw(0, null, this);

        // COROUTINE_SUSPENDED is passed up unchanged so the caller suspends too. Any other value
        // is wrapped in a KotlinResult.
        if (
                fetchInviteInfoRaw == SuspensionState.COROUTINE_SUSPENDED) {
            return fetchInviteInfoRaw;
        }
        return new KotlinResult(fetchInviteInfoRaw);
    }
}
