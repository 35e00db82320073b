package app.functions;

import K0.W_2;

import app.state.StateHolder;

import java.util.List;

public final class ListRestoreContinuation extends s4.c_2 {
    public int stateFlags;
    public W_2 updater;
    public StateHolder stateFlow;
    public List restoredList;
    public Object result;

    public ListRestoreContinuation(q4.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call to checkAndSync as a resumption rather than a fresh
        // start.
        this.stateFlags |= Integer.MIN_VALUE;

        return AdapterUpdates.checkAndSync(null, null, null, false, this);
    }
}
