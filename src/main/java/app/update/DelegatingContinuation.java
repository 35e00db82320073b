package app.update;

public final class DelegatingContinuation extends s4.c_2 {
    public Object value;
    public Object result;
    public int label;
    public final SubscriptionLifecycleOwner owner;

    public DelegatingContinuation(SubscriptionLifecycleOwner subscriptionLifecycleOwner, s4.c_2 continuation) {
        super(continuation);
        this.owner = subscriptionLifecycleOwner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Keeps the resumed result and sets the sign bit of label, then re-enters owner.onResume
        // with this object as its state.
        this.label |= Integer.MIN_VALUE;
        return owner.onResume(null, this);
    }
}
