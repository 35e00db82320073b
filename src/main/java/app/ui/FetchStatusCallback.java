package app.ui;

import app.remote.FetchObserver;

import com.github.kr328.clash.core.model.FetchStatus;

public final class FetchStatusCallback implements FetchObserver {
    public final z4.p_2 block;
    public final I4.x_2 scope;

    public FetchStatusCallback(I4.x_2 coroutineScope, z4.p_2 function2Impl) {
        this.scope = coroutineScope;
        this.block = function2Impl;
    }

    @Override
    public final void onFetchStatus(FetchStatus fetchStatus) {
        // Each status launches its own FetchStatusTask in scope, so this callback does not wait
        // for block.
        I4.z_2.p(this.scope, null, new FetchStatusTask(this.block, fetchStatus, null), 3);
    }
}
