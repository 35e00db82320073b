package app.ui;

import I2.W6;

import app.remote.SolteRix2;

import kotlin.Unit;

public final class ProvidersLoadTask extends s4.i_2 implements z4.p_2 {
    public Object session;

    public ProvidersLoadTask(int arity, q4.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        // create stores the SolteRix2 receiver so invokeSuspend can query it.
        ProvidersLoadTask providersLoadTask = new ProvidersLoadTask(2, continuation);
        providersLoadTask.session = obj;
        return providersLoadTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProvidersLoadTask) create((SolteRix2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);
        // The core state is read once per invocation, with no caching between calls.
        return n4.j_2.u(((SolteRix2) this.session).getCoreState());
    }
}
