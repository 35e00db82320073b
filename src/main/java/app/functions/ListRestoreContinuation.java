/*
 * Saved state for a suspended AppUtils.checkAndSync call, with fields for the adapter, property,
 * restored list and result. Resuming stores the incoming result, sets the top bit of stateFlags,
 * and calls checkAndSync again with null arguments, false and this object.
 */
package app.functions;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.reflect.KMutableProperty0;

public final class ListRestoreContinuation extends ContinuationImpl {
    public int stateFlags;
    public RecyclerView.Adapter updater;
    public KMutableProperty0 stateFlow;
    public List restoredList;
    public Object result;

    public ListRestoreContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= Integer.MIN_VALUE;

        return AppUtils.INSTANCE.checkAndSync(null, null, null, false, this);
    }
}
