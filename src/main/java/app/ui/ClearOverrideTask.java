/*
 * Suspend lambda that clears slot 1 on a SolteRix2 receiver and returns Unit. This is the slot
 * that ApplyOverrideTask writes and FetchOverrideTask reads. create stores the receiver in
 * session, which invokeSuspend casts back.
 */
package app.ui;

import app.remote.SolteRix2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ClearOverrideTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object session;

    public ClearOverrideTask(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Passes arity 2, whatever arity this instance was built with.
        ClearOverrideTask clearOverrideTask = new ClearOverrideTask(2, continuation);
        clearOverrideTask.session = obj;
        return clearOverrideTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearOverrideTask) create((SolteRix2) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume value before clearing anything.
        ResultKt.throwOnFailure(obj);
        ((SolteRix2) this.session).clearOverride(1);
        return Unit.INSTANCE;
    }
}
