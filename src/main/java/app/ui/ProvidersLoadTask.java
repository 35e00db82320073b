/*
 * Suspend lambda that reads getCoreState from a SolteRix2 receiver and returns it copied into a
 * new List. The caller therefore gets a snapshot that later changes to the source do not reach.
 * invoke binds the receiver with create and runs the body at once, with no suspension point.
 */
package app.ui;

import app.remote.SolteRix2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ProvidersLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object session;

    public ProvidersLoadTask(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create stores the SolteRix2 receiver so invokeSuspend can query it.
        ProvidersLoadTask providersLoadTask = new ProvidersLoadTask(2, continuation);
        providersLoadTask.session = obj;
        return providersLoadTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProvidersLoadTask) create((SolteRix2) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure carried by the resume value is rethrown before the receiver is queried.
        ResultKt.throwOnFailure(obj);
        return CollectionsKt.toList(((SolteRix2) this.session).getCoreState());
    }
}
