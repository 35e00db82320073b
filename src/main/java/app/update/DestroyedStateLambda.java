/*
 * A coroutine body that moves the owner's lifecycle to the DESTROYED state and finishes with Unit.
 */
package app.update;

import app.common.ResultUnwrapper;

import androidx.lifecycle.Lifecycle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DestroyedStateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SubscriptionLifecycleOwner owner;

    public DestroyedStateLambda(SubscriptionLifecycleOwner subscriptionLifecycleOwner, Continuation continuation) {
        super(2, continuation);
        this.owner = subscriptionLifecycleOwner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the owner is carried over, so each new instance acts on the same lifecycle.
        return new DestroyedStateLambda(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance through create, so calls share no state. The first
        // argument must be a CoroutineScope.
        return ((DestroyedStateLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUnwrapper.unwrap(obj);
        // Setting DESTROYED moves the lifecycle through its remaining states in one step, so
        // observers get their stop and destroy events here.
        this.owner.getLifecycle().setCurrentState(Lifecycle.State.DESTROYED);
        return Unit.INSTANCE;
    }
}
