package app.update;

import app.common.CoroutineHelper;
import app.remote.RemoteServiceProvider;

public final class SuspendCallCContinuation extends s4.c_2 {
    public q4.i_2 context;
    public z4.p_2 block;
    public RemoteServiceProvider provider;
    public Object result;
    public int label;

    public SuspendCallCContinuation(q4.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Keeps the resumed result and sets the sign bit of label, then re-enters awaitStore with
        // null arguments and this object.
        this.label |= Integer.MIN_VALUE;
        return CoroutineHelper.awaitStore(null, null, this);
    }
}
