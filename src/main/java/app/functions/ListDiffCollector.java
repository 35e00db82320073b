package app.functions;

import I2.W6;

import K0.W_2;

import app.state.StateHolder;

import java.util.List;

import kotlin.Unit;

/**
 * Coroutine body that replaces the stored list and notifies the adapter with counts matching the
 * old and new lists.
 */
public final class ListDiffCollector extends s4.i_2 implements z4.p_2 {
    public final StateHolder stateFlow;
    public final List newItems;
    public final W_2 adapter;

    public ListDiffCollector(
            StateHolder stateFlow,
            List newItems,
            W_2 adapter,
            q4.d_2 continuation) {
        super(2, continuation);
        this.stateFlow = stateFlow;
        this.newItems = newItems;
        this.adapter = adapter;
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        return new ListDiffCollector(
                this.stateFlow,
                this.newItems,
                this.adapter,
                continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ListDiffCollector)
                        create((I4.x_2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);

        StateHolder stateHolder = this.stateFlow;

        int oldSize = ((List) stateHolder.get()).size();
        int newSize = this.newItems.size();

        W_2 updater = this.adapter;

        // With equal sizes, one call covers the whole range. With different sizes, the old size is
        // read before the list is replaced and the new size after, so each notification gets its
        // own count.
        if (oldSize == newSize) {
            stateHolder.set(this.newItems);
            updater.a.d(0, newItems.size(), null);
        } else {
            updater.a.f(0, ((List) stateHolder.get()).size());
            stateHolder.set(this.newItems);
            updater.a.e(0, newItems.size());
        }

        return Unit.INSTANCE;
    }
}
