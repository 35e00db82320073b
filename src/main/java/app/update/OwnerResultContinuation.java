package app.update;

import java.io.Serializable;

public final class OwnerResultContinuation extends s4.c_2 {
    public Object value;
    public Serializable payload;
    public Object result;
    public int label;
    public final SubscriptionImporter importer;

    public OwnerResultContinuation(SubscriptionImporter subscriptionImporter, s4.c_2 continuationImpl) {
        super(continuationImpl);
        this.importer = subscriptionImporter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Keeps the resumed result and sets the sign bit of label, then re-enters syncSubscription
        // with this object as its state.
        this.label |= Integer.MIN_VALUE;
        return importer.syncSubscription(null, this);
    }
}
