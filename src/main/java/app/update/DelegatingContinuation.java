package app.update;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegatingContinuation extends ContinuationImpl {
    public Object value;
    public Object result;
    public int label;
    public final SubscriptionLifecycleOwner owner;

    public DelegatingContinuation(SubscriptionLifecycleOwner subscriptionLifecycleOwner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = subscriptionLifecycleOwner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Keeps the resumed result and sets the sign bit of label, then re-enters owner.runWhileStarted
        // with this object as its state.
        this.label |= Integer.MIN_VALUE;
        return owner.runWhileStarted(null, this);
    }
}
