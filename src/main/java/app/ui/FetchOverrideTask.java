/*
 * Suspend lambda that reads the override stored in slot 1 of a SolteRix2 receiver and returns it
 * as the coroutine's result. This is the slot that ApplyOverrideTask writes and ClearOverrideTask
 * clears. create keeps the receiver in session for invokeSuspend.
 */
package app.ui;

import app.remote.SolteRix2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FetchOverrideTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object session;

    public FetchOverrideTask(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchOverrideTask fetchOverrideTask = new FetchOverrideTask(2, continuation);
        fetchOverrideTask.session = obj;
        return fetchOverrideTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchOverrideTask) create((SolteRix2) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Whatever getOverride returns, null included, becomes the coroutine's result unchanged.
        return ((SolteRix2) this.session).getOverride(1);
    }
}
