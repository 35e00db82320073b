/*
 * Continuation state for SubscriptionImporter.syncSubscription that keeps its intermediate values
 * and re-enters that method when resumed.
 */
package app.update;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.Serializable;

public final class OwnerResultContinuation extends ContinuationImpl {
    public Object value;
    public Serializable payload;
    public Object result;
    public int label;
    public final SubscriptionImporter importer;

    public OwnerResultContinuation(SubscriptionImporter subscriptionImporter, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.importer = subscriptionImporter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the label before re-entry, with a null first argument and
        // this object as the saved state.
        this.label |= Integer.MIN_VALUE;
        return importer.syncSubscription(null, this);
    }
}
