/*
 * Resume point for UserRepository.fetchInviteInfoCached that records the resume value and calls
 * that method again with itself, returning its value without wrapping it.
 */
package app.api;

import app.model.CachedResource;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendZInstanceContinuation extends ContinuationImpl {
    /**
     * Not set here; it is public so fetchInviteInfoCached can keep a CachedResource on this
     * object.
     */
    public CachedResource resource;
    public Object result;
    public int label;
    public final UserRepository service;

    public SuspendZInstanceContinuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Nothing is wrapped, so no check for COROUTINE_SUSPENDED is needed.
        return this.service.fetchInviteInfoCached(this);
    }
}
