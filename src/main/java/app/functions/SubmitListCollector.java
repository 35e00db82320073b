/*
 * Coroutine body that stores a new list behind a mutable property and then hands the adapter,
 * wrapped in an ActionRunnable of kind 12, to the handler's a method. create builds a fresh
 * instance with the same captures for each continuation, and invoke runs it at once; the body
 * never suspends and returns Unit.
 */
package app.functions;

import androidx.recyclerview.widget.RecyclerView;

import app.runner.ActionRunnable;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KMutableProperty0;

import kotlinx.coroutines.CoroutineScope;

public final class SubmitListCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final KMutableProperty0 stateFlow;
    public final List items;
    public final K0.r_2 handler;
    public final RecyclerView.Adapter adapter;

    public SubmitListCollector(
            KMutableProperty0 stateFlow,
            List items,
            K0.r_2 handler,
            RecyclerView.Adapter adapter,
            Continuation continuation) {
        super(2, continuation);
        this.stateFlow = stateFlow;
        this.items = items;
        this.handler = handler;
        this.adapter = adapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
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
                        create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        // The list is replaced before the runnable is built and handed on, so anything it later
        // does with the adapter runs while the property already holds the new items.
        this.stateFlow.set(this.items);

        K0.r_2 adapterUpdater = this.handler;
        RecyclerView.Adapter updater = this.adapter;

        adapterUpdater.a(new ActionRunnable(12, updater));

        return Unit.INSTANCE;
    }
}
