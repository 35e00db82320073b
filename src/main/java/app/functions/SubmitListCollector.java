package app.functions;

import I2.W6;

import K0.W_2;

import app.runner.ActionRunnable;
import app.state.StateHolder;

import java.util.List;

import kotlin.Unit;

/**
 * Coroutine body that stores the new list in state and then posts an adapter refresh through the
 * handler.
 */
public final class SubmitListCollector extends s4.i_2 implements z4.p_2 {
    public final StateHolder stateFlow;
    public final List items;
    public final K0.r_2 handler;
    public final W_2 adapter;

    public SubmitListCollector(
            StateHolder stateFlow,
            List items,
            K0.r_2 handler,
            W_2 adapter,
            q4.d_2 continuation) {
        super(2, continuation);
        this.stateFlow = stateFlow;
        this.items = items;
        this.handler = handler;
        this.adapter = adapter;
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        // Each invocation gets a fresh instance carrying the same captured state, items, handler
        // and adapter.
        return new SubmitListCollector(
                this.stateFlow,
                this.items,
                this.handler,
                this.adapter,
                continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SubmitListCollector)
                        create((I4.x_2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);

        // The list is stored before the refresh is queued, so state already holds items when the
        // runnable is posted.
        this.stateFlow.set(this.items);

        K0.r_2 adapterUpdater = this.handler;
        W_2 updater = this.adapter;

        adapterUpdater.a(new ActionRunnable(12, updater));

        return Unit.INSTANCE;
    }
}
