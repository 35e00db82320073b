/*
 * Coroutine body that swaps the list held behind a mutable property and tells a RecyclerView
 * adapter what changed. create copies the captured property, list and adapter into a new instance
 * tied to the given continuation, and invoke runs that copy at once. The body never suspends and
 * returns Unit.
 */
package app.functions;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KMutableProperty0;

import kotlinx.coroutines.CoroutineScope;

public final class ListDiffCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final KMutableProperty0 stateFlow;
    public final List newItems;
    public final RecyclerView.Adapter adapter;

    public ListDiffCollector(
            KMutableProperty0 stateFlow,
            List newItems,
            RecyclerView.Adapter adapter,
            Continuation continuation) {
        super(2, continuation);
        this.stateFlow = stateFlow;
        this.newItems = newItems;
        this.adapter = adapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListDiffCollector(
                this.stateFlow,
                this.newItems,
                this.adapter,
                continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ListDiffCollector)
                        create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        KMutableProperty0 stateHolder = this.stateFlow;

        int oldSize = ((List) stateHolder.get()).size();
        int newSize = this.newItems.size();

        RecyclerView.Adapter updater = this.adapter;

        // Equal sizes are reported as a change over every position, keeping existing item views;
        // otherwise the old range is removed and the new one inserted, e.g. 3 items to 5 gives
        // removed(0, 3) then inserted(0, 5).
        if (oldSize == newSize) {
            stateHolder.set(this.newItems);
            updater.notifyItemRangeChanged(0, newItems.size(), null);
        } else {
            // The removal count is read before set replaces the list, so it reflects the old size.
            updater.notifyItemRangeRemoved(0, ((List) stateHolder.get()).size());
            stateHolder.set(this.newItems);
            updater.notifyItemRangeInserted(0, newItems.size());
        }

        return Unit.INSTANCE;
    }
}
