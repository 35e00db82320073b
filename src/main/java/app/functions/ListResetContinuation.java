/*
 * Saved state for a suspended AppUtils.syncProfiles call, with fields for the adapter, property,
 * new list and result. Resuming stores the incoming result, sets the top bit of stateFlags, and
 * calls syncProfiles again with null arguments and this object.
 */
package app.functions;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.reflect.KMutableProperty0;

public final class ListResetContinuation extends ContinuationImpl {
    public int stateFlags;
    public RecyclerView.Adapter updater;
    public KMutableProperty0 stateFlow;
    public List newList;
    public Object result;

    public ListResetContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= Integer.MIN_VALUE;

        return AppUtils.INSTANCE.syncProfiles(null, null, null, null, this);
    }
}
