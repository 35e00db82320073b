package app.update;

import app.common.ResultUnwrapper;

import kotlin.Unit;

public final class DestroyedStateLambda extends s4.i_2 implements z4.p_2 {
    public final SubscriptionLifecycleOwner owner;

    public DestroyedStateLambda(SubscriptionLifecycleOwner subscriptionLifecycleOwner, q4.d_2 continuation) {
        super(2, continuation);
        this.owner = subscriptionLifecycleOwner;
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        return new DestroyedStateLambda(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance through create, so calls share no state. The first
        // argument must be an I4.x_2.
        return ((DestroyedStateLambda) create((I4.x_2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUnwrapper.unwrap(obj);
        // Moves the owner's lifecycle registry to DESTROYED.
        this.owner.lifecycleRegistry.g(androidx.lifecycle.m_2.DESTROYED);
        return Unit.INSTANCE;
    }
}
