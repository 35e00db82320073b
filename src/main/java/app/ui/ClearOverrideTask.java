package app.ui;

import I2.W6;

import app.remote.SolteRix2;

import kotlin.Unit;

public final class ClearOverrideTask extends s4.i_2 implements z4.p_2 {
    public Object session;

    public ClearOverrideTask(int arity, q4.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        // Arity 2 matches invoke's receiver-plus-continuation pair.
        ClearOverrideTask clearOverrideTask = new ClearOverrideTask(2, continuation);
        clearOverrideTask.session = obj;
        return clearOverrideTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearOverrideTask) create((SolteRix2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);
        ((SolteRix2) this.session).clearOverride(1);
        return Unit.INSTANCE;
    }
}
