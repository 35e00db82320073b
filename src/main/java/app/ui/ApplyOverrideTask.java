/*
 * Suspend lambda that writes one ConfigurationOverride to slot 1 of a SolteRix2 receiver. invoke
 * builds a fresh instance bound to the receiver and runs it immediately. The body has no
 * suspension point, so it finishes in a single pass and returns Unit. Slot 1 is the same slot that
 * ClearOverrideTask clears and FetchOverrideTask reads.
 */
package app.ui;

import app.remote.SolteRix2;

import com.github.kr328.clash.core.model.ConfigurationOverride;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ApplyOverrideTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object session;
    /**
     * The override to write, captured once and copied into every instance that create makes.
     */
    public final ConfigurationOverride this$0;

    public ApplyOverrideTask(ConfigurationOverride configurationOverride, Continuation continuation) {
        super(2, continuation);
        this.this$0 = configurationOverride;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ApplyOverrideTask rkProxy = new ApplyOverrideTask(this.this$0, continuation);
        // The SolteRix2 receiver is kept in session for invokeSuspend.
        rkProxy.session = obj;
        return rkProxy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ApplyOverrideTask) create((SolteRix2) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value carries a failure, before anything is written.
        ResultKt.throwOnFailure(obj);
        ((SolteRix2) this.session).setOverride(1, this.this$0);
        return Unit.INSTANCE;
    }
}
