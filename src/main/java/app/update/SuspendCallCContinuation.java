package app.update;

import app.common.CoroutineHelper;
import app.remote.RemoteServiceProvider;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class SuspendCallCContinuation extends ContinuationImpl {
    public CoroutineContext context;
    public Function2 block;
    public RemoteServiceProvider provider;
    public Object result;
    public int label;

    public SuspendCallCContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Keeps the resumed result and sets the sign bit of label, then re-enters withProfileManager with
        // null arguments and this object.
        this.label |= Integer.MIN_VALUE;
        return CoroutineHelper.INSTANCE.withProfileManager(null, this);
    }
}
