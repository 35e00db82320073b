package app.ui;

import I2.W6;

import app.remote.SolteRix2;

import kotlin.Unit;

public final class FetchOverrideTask extends s4.i_2 implements z4.p_2 {
    public Object session;

    public FetchOverrideTask(int arity, q4.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        // The receiver is stored in session before invokeSuspend reads it.
        FetchOverrideTask fetchOverrideTask = new FetchOverrideTask(2, continuation);
        fetchOverrideTask.session = obj;
        return fetchOverrideTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchOverrideTask) create((SolteRix2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);
        // Reads slot 1, the override that ApplyOverrideTask writes.
        return ((SolteRix2) this.session).getOverride(1);
    }
}
